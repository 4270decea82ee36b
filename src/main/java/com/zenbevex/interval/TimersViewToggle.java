/*
 * Completion callback that makes the timers view visible again. It acts only when built with
 * visible false, and only while both dispBarShown and volumeBarShown are set on the activity.
 */
package com.zenbevex.interval;

import android.view.View;

class TimersViewToggle implements Callback
{
  final MainActivity activity;
  private final boolean visible;

  TimersViewToggle( MainActivity activity, boolean visible )
  {
    this.activity = activity;
    this.visible = visible;
  }

  @Override
  public void onComplete()
  {
    if( !visible )
    {
      if( activity.dispBarShown && activity.volumeBarShown )
        activity.findView( R.id.timers ).setVisibility( View.VISIBLE );
    }
  }
}
