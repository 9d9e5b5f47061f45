/*
 * Enumerates the list layouts that a list style can select.
 */
package com.calrivio;

public enum LayoutMode {
    SingleColumn, SingleRow, FlowHorizontal, FlowVertical, Pagination
}
