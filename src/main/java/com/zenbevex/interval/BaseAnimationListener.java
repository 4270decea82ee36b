/*
 * Gives animation listeners empty start and repeat callbacks, so concrete subclasses only have to
 * supply onAnimationEnd.
 */
package com.zenbevex.interval;

import android.view.animation.Animation;

/**
 * Animation listener whose subclasses act only when the animation ends.
 */
abstract class BaseAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
