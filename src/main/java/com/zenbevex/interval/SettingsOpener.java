/*
 * Confirmation handler that stops the timer, opens the settings screen with the current
 * brightness, and closes the timer activity.
 */
package com.zenbevex.interval;

import android.content.Intent;

class SettingsOpener extends ConfirmCallback
{
  final MainActivity activity;

  SettingsOpener( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onCancel() {}

  @Override
  public void onConfirm()
  {
    activity.stopTimer( true );
    // The saved brightness is handed over through a static field before the settings activity
    // starts.
    SettingActivity.brightness = MainActivity.savedBrightness;

    Intent intent = new Intent( activity, SettingActivity.class );
    activity.startActivity( intent );
    // The transition override must come right after startActivity for the animation to take
    // effect.
    activity.overridePendingTransition( R.anim.in_up, R.anim.out_vanish );

    activity.navigatingAway = true;
    activity.finish();
  }
}
