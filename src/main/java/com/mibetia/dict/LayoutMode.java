/*
 * Layout choices for the tablet list setting. The stored preference is an ordinal into these
 * values, so their order matters.
 */
package com.mibetia.dict;

public enum LayoutMode {
    /**
     * Use grid layout instead of list.
     */
    USE_GRID,
    /**
     * Use lists if the device is in portrait mode.
     */
    USE_LIST_PORTRAIT,
    /**
     * Use lists always.
     */
    USE_LIST_ONLY,
}
