/*
 * Receives the timer service's local broadcasts and updates the activity. A continue extra of
 * false stops the timer and refreshes the views. Otherwise a switch extra of true blinks the
 * times, animates the background and redraws the round views. The phase time is refreshed on every
 * continuing message.
 */
package com.zenbevex.interval;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimerBroadcastReceiver extends BroadcastReceiver
{
  final MainActivity activity;

  TimerBroadcastReceiver( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onReceive( Context context, Intent intent )
  {
    // A missing continue extra counts as true, so only an explicit false stops the timer.
    boolean keepRunning = intent.getBooleanExtra( "continue", true );

    if( keepRunning == false )
    {
      activity.stopTimer( keepRunning );
      activity.refreshTimerViews( keepRunning );
    }
    else
    {
      // TimerTickTask sets switch from roundCompleted, so it is true only on the tick where a
      // phase changes.
      boolean switchRound = intent.getBooleanExtra( "switch", false );

      if( switchRound )
      {
        activity.blinkTimes( 400 );
        activity.animateBackground( 1000 );

        activity.refreshTimerViews( keepRunning );
        activity.updateUnderlines();
      }

      activity.showPhaseTime();
    }
  }
}
