package com.galnetor.gamebridge;

/**
 * The type of AdBridge's unused holder field.
 */
final class UnusedHolder {
}
