/*
 * Binder that gives a bound caller the IntervalTimerService instance directly through getService.
 */
package com.zenbevex.interval;

import android.os.Binder;

class ServiceBinder extends Binder {
    final IntervalTimerService service;

    ServiceBinder(IntervalTimerService service) {
        this.service = service;
    }

    IntervalTimerService getService() {
        return this.service;
    }
}
