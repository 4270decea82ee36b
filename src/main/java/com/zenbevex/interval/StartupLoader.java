/*
 * Startup settings loader run by LoadSettingsTask. loadSettings reads preferences, stores them in
 * the bound service and has the service save and load its sounds. applyResult then refreshes the
 * activity's views and finishes startup.
 */
package com.zenbevex.interval;

import android.content.Context;

class StartupLoader implements SettingsLoadCallback
{
  final MainServiceConnection owner;

  StartupLoader( MainServiceConnection owner )
  {
    this.owner = owner;
  }

  @Override
  public TimerSettings loadSettings( Context context )
  {
    // This runs on the background thread. It relies on MainActivity.timerService being set, which
    // onServiceConnected does before it starts the task.
    TimerSettings timerSettings = Preferences.loadSettings( context );

    MainActivity.timerService.timerSettings = timerSettings;
    MainActivity.timerService.saveSettings();
    MainActivity.timerService.saveRound();
    MainActivity.timerService.loadSounds();

    return timerSettings;
  }

  @Override
  public void applyResult( TimerSettings timerSettings )
  {
    // This runs on the UI thread, so views can be touched directly.
    owner.activity.showPhaseTime();
    owner.activity.updateRoundDisplay();
    owner.activity.updateTimeLabels();
    owner.activity.applyBackgrounds();
    owner.activity.animateBackground( 0 );

    owner.activity.loadFont();

    // The vibration button icon mirrors the loaded vibrationEnabled flag.
    if( timerSettings.vibrationEnabled )
      owner.activity.findImageView ( R.id.main_vib_btn )
          .setImageResource( R.drawable.ic_action_vib );
    else
      owner.activity.findImageView ( R.id.main_vib_btn )
          .setImageResource( R.drawable.ic_action_vib_off );

    // loading is cleared only after every view has been refreshed from the new settings.
    owner.activity.loading = false;

    RatePrompt.countStart( owner.activity );
    RatePrompt.show( owner.activity );

    owner.activity.applyBrightness();
  }
}
