/*
 * Ends a cross-fade by making view1 INVISIBLE and view2 VISIBLE. AnimationUtils.crossFade passes
 * the outgoing view first, so view2 is the one left showing.
 */
package com.zenbevex.interval;

import android.view.View;
import android.view.animation.Animation;

class SwapViewsListener extends BaseAnimationListener {
    private final View view1;
    private final View view2;

    SwapViewsListener(View view1, View view2) {
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view1.setVisibility(View.INVISIBLE);
        this.view2.setVisibility(View.VISIBLE);
    }
}
