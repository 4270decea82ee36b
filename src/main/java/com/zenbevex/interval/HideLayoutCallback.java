/*
 * Callback that, when invoked, makes the given RelativeLayout INVISIBLE, so it stops drawing but
 * keeps its place in the layout.
 */
package com.zenbevex.interval;

import android.view.View;
import android.widget.RelativeLayout;

class HideLayoutCallback implements Callback {
    final SettingActivity activity;
    private final RelativeLayout layout;

    HideLayoutCallback(SettingActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onComplete() {
        layout.setVisibility(View.INVISIBLE);
    }
}
