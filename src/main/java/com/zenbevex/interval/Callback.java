/*
 * Completion hook that animation listeners call when a step finishes.
 */
package com.zenbevex.interval;

public interface Callback {
    void onComplete();
}
