/*
 * Click handler that switches the stored language between ja-JP and en-US, applying the new locale
 * before saving it.
 */
package com.zenbevex.interval;

import android.view.View;

class LanguageToggleListener implements View.OnClickListener {
    final SettingActivity activity;

    LanguageToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String lang = Preferences.getLanguage(activity);
        // A stored value that is neither code matches no branch, and the click does nothing. With
        // nothing stored, getLanguage returns en-US, so the first click selects ja-JP.
        if (lang.equals("ja-JP")) {
            activity.applyLocale("en-US");
            Preferences.setLanguage(activity, "en-US");
        } else if (lang.equals("en-US")) {
            activity.applyLocale("ja-JP");
            Preferences.setLanguage(activity, "ja-JP");
        }
    }
}
