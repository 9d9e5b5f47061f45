/*
 * Holds four integers for an image item's scale-9 grid and has no behaviour.
 */
package com.calrivio;

/**
 * Scale-9 grid of an image item: x, y, width and height in package order.
 */
public class ImageItemInfo {
    public int width, height, sourceWidth, sourceHeight;
}
