/*
 * Horizontal cell alignment; ComponentData.readList picks a constant by the ordinal stored in
 * package data.
 */
package com.calrivio;

public enum CellAlign {
    Left, Center, Right
}
