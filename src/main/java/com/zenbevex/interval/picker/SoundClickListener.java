/*
 * Handles a sound row's preview button. It stops any playing preview, plays the row's sound using
 * the button's id as the row index, then passes the button to AnimationUtils.fadeOutThen.
 */
package com.zenbevex.interval.picker;

import android.view.View;

import com.zenbevex.interval.AnimationUtils;

class SoundClickListener implements View.OnClickListener {
    final DrumPickerDialog owner;

    SoundClickListener(DrumPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.stopSound();
        owner.playSound(owner.soundIds[v.getId()]);
        AnimationUtils.fadeOutThen(v, 100L, 100L, null);
    }
}
