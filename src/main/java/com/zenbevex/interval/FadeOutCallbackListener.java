/*
 * Second phase of AnimationUtils.fadeOutThen. Once the fade-out ends, the callback runs first,
 * while the view is still at zero alpha, and then the view fades from 0 to 1 over duration.
 */
package com.zenbevex.interval;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutCallbackListener extends BaseAnimationListener {
    private final Callback callback;
    private final long duration;
    private final View view;

    FadeOutCallbackListener(Callback callback, long duration, View view) {
        this.callback = callback;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onComplete();
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        view.startAnimation(fadeIn);
    }
}
