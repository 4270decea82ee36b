/*
 * Receives a CustomScrollView's new and old scroll offsets; DrumPickerDialog implements it.
 */
package com.zenbevex.interval.picker;

public interface OnScrollChangedListener {
    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx,
                         int oldy);
}
