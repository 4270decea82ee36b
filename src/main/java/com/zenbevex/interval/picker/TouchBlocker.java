/*
 * Touch listener for locked columns. It consumes every event by returning true, so the scroll view
 * receives no touches to scroll with.
 */
package com.zenbevex.interval.picker;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final DrumPickerDialog owner;

    TouchBlocker(DrumPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
