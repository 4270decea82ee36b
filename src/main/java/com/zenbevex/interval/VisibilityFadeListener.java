/*
 * Finishes AnimationUtils.fadeVisibility by setting the view's actual visibility to match the fade
 * direction once the alpha animation ends.
 */
package com.zenbevex.interval;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

class VisibilityFadeListener extends BaseAnimationListener {
    private final boolean visible;
    private final View view;
    private final Callback callback;

    VisibilityFadeListener(boolean visible, View view, Callback callback) {
        this.visible = visible;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (visible) {
            // The match uses getClass() equality, so only views whose runtime class is exactly
            // SeekBar or ImageView change state. Any other view, including a subclass of either,
            // keeps its visibility.
            if (view.getClass() == SeekBar.class) {
                view.setVisibility(View.VISIBLE);
                // A SeekBar is enabled or disabled along with its visibility, so a hidden bar
                // takes no input.
                view.setEnabled(true);
            } else if (view.getClass() == ImageView.class) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getClass() == SeekBar.class) {
                view.setVisibility(View.INVISIBLE);
                view.setEnabled(false);
            } else if (view.getClass() == ImageView.class) {
                view.setVisibility(View.INVISIBLE);
            }
            // The callback runs only after a hide, never after a show.
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
