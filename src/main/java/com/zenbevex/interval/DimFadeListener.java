/*
 * Second phase of AnimationUtils.fadeToTranslucent. When the rise from 0 to 0.7 ends, this
 * listener calls the optional callback and then fades the view from 0.7 back to 0 over the stored
 * duration.
 */
package com.zenbevex.interval;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class DimFadeListener extends BaseAnimationListener {
    private final Callback callback;
    private final long duration;
    private final View view;

    DimFadeListener(Callback callback, long duration, View view) {
        this.callback = callback;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onComplete();
        }
        AlphaAnimation fadeOut = new AlphaAnimation(0.7F, 0.0F);
        fadeOut.setDuration(duration);
        view.startAnimation(fadeOut);
    }
}
