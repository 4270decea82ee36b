/*
 * Forwards every telephony call-state change, with its state code and number, unchanged to
 * IntervalTimerService.handleEvent.
 */
package com.zenbevex.interval;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
    final IntervalTimerService service;

    CallStateListener(IntervalTimerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        service.handleEvent(state, incomingNumber);
    }
}
