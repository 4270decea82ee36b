/*
 * Second phase of AnimationUtils.fadeOutAndSetImage. After the fade-out ends, the new image
 * resource is set while the view is at zero alpha, and then it fades in from 0 to 1 over duration.
 */
package com.zenbevex.interval;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class ImageFadeListener extends BaseAnimationListener {
    private final ImageView imageView;
    private final int resourceId;
    private final long duration;

    ImageFadeListener(ImageView imageView, int resourceId, long duration) {
        this.imageView = imageView;
        this.resourceId = resourceId;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setImageResource(resourceId);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        imageView.startAnimation(fadeIn);
    }
}
