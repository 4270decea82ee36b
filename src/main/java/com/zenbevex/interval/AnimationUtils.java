/*
 * Static helpers that run AlphaAnimation fades on views, and every animation started here uses
 * fill-after so its final alpha holds once it ends. Each chained helper starts only the first
 * animation and returns at once. The listener it attaches (FadeOutCallbackListener,
 * VisibilityFadeListener, SwapViewsListener, ImageFadeListener or DimFadeListener) then starts the
 * second phase or changes visibility in onAnimationEnd. Completion reaches the caller only through
 * the optional Callback.
 */
package com.zenbevex.interval;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

public class AnimationUtils {

    /**
     * The view's visibility is left as it is, so a fade from 1.0 to 0.0 leaves a transparent view
     * that still takes part in layout.
     */
    public static void animateAlpha(View view, long duration, float fromAlpha, float toAlpha) {
        AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * The callback runs when the fade-out ends, while the view is at zero alpha, and the fade-in
     * over fadeInDuration follows it.
     */
    public static void fadeOutThen(View view, long fadeOutDuration, long fadeInDuration, Callback callback) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(fadeOutDuration);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new FadeOutCallbackListener(callback, fadeInDuration, view));
        view.startAnimation(fadeOut);
    }

    /**
     * With visible true the fade runs 0 to 1, otherwise 1 to 0. VisibilityFadeListener sets the
     * actual visibility afterwards and calls callback only on the hiding path.
     */
    public static void fadeVisibility(View view, long duration, boolean visible, Callback callback) {
        AlphaAnimation anim = visible
                ? new AlphaAnimation(0.0F, 1.0F)
                : new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setAnimationListener(new VisibilityFadeListener(visible, view, callback));
        view.startAnimation(anim);
    }

    /**
     * Only fadeIn carries SwapViewsListener, so the visibility swap happens when the incoming
     * view's fade ends; both fades share one duration.
     */
    public static void crossFade(View viewOut, View viewIn, int duration) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeIn.setDuration(duration);
        fadeOut.setDuration(duration);
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);
        fadeIn.setAnimationListener(new SwapViewsListener(viewOut, viewIn));
        viewOut.startAnimation(fadeOut);
        viewIn.startAnimation(fadeIn);
    }

    /**
     * The dimmed button ends at 0.3 alpha and the lit button at full alpha; both values hold after
     * the end.
     */
    public static void dimButtonPair(Button dimmedButton, Button litButton, long duration) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.3F);
        AlphaAnimation fadeIn = new AlphaAnimation(0.3F, 1.0F);
        fadeOut.setDuration(duration);
        fadeIn.setDuration(duration);
        fadeOut.setFillAfter(true);
        fadeIn.setFillAfter(true);
        dimmedButton.startAnimation(fadeOut);
        litButton.startAnimation(fadeIn);
    }

    /**
     * The image is replaced only after the fade-out completes, so the change of picture happens
     * while the view is invisible.
     */
    public static void fadeOutAndSetImage(ImageView imageView, int newImageResId, long fadeOutDuration, long fadeInDuration) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(fadeOutDuration);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new ImageFadeListener(imageView, newImageResId, fadeInDuration));
        imageView.startAnimation(fadeOut);
    }

    /**
     * First rises from 0 to 0.7 over riseDuration; DimFadeListener then falls back to 0 over
     * fallDuration.
     */
    public static void fadeToTranslucent(View view, long riseDuration, long fallDuration, Callback callback) {
        AlphaAnimation anim = new AlphaAnimation(0.0F, 0.7F);
        anim.setDuration(riseDuration);
        anim.setFillAfter(true);
        anim.setAnimationListener(new DimFadeListener(callback, fallDuration, view));
        view.startAnimation(anim);
    }
}
