package com.calrivio;

/**
 * The render state the context hands its renderer at configure.
 */
public class RenderState {
}
