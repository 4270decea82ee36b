/*
 * Drives the snap animation. Each message steps the dialog's current column toward its target and
 * reschedules itself every 10 ms while that column's scrolling flag stays set.
 */
package com.zenbevex.interval.picker;

import android.os.Handler;
import android.os.Message;

class PickerScrollHandler extends Handler {
    final DrumPickerDialog owner;

    PickerScrollHandler(DrumPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.scrolling[owner.currentColumn]) {
            owner.stepTowardTarget(0);
            owner.scrollHandler.sendMessageDelayed(this.obtainMessage(),
                    10L);
        }
    }
}
