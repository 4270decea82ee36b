/*
 * Each tick counts the current phase down by one second once a full second has passed since
 * service.startTime. At 3, 2 and 1 it gives a spoken digit or a short sound, plus an optional
 * short vibration. At 0 it gives the phase-end cue, and one tick later it moves to the next phase.
 * The last exercise's 0 tick ends the timer. The result reaches the user through the foreground
 * notification or a local broadcast to the activity, depending on the notification, screenOn and
 * matchesSavedSettings.
 */
package com.zenbevex.interval;

import android.app.Notification;
import android.content.Intent;

import java.util.TimerTask;

/**
 * One-second step of the interval timer. The service's phase (1 exercise, 2 break, 5 lead-in)
 * picks the seconds field that counts down.
 */
class TimerTickTask extends TimerTask
{
  final IntervalTimerService service;

  TimerTickTask( IntervalTimerService service )
  {
    this.service = service;
  }

  @Override
  public void run()
  {
    // Both flags are set by the phase switch below and used only in the reporting step after it.
    boolean keepRunning = true;
    boolean roundCompleted = false;

    long msecsPassed = System.currentTimeMillis() - service.startTime;

    // A call that comes before a full second has passed does nothing, so no counter, sound or
    // broadcast changes.
    if( msecsPassed >= 1000 )
    {
      // carry the overshoot over to the next second to avoid drift
      // Example: 1030 ms passed moves startTime 30 ms into the past, so the next second ends 970
      // ms from now.
      service.startTime = System.currentTimeMillis() - ( msecsPassed - 1000 );

      switch( service.phase )
      {
        // exercise phase
        case 1:
          // Each counter runs one step past zero. For example, runTimeLeft 5 goes 4, 3 (cue), 2
          // (cue), 1 (cue), 0 (end cue), then -1 (switch), so a phase takes one more tick than its
          // starting value.
          service.runTimeLeft--;

          if( service.runTimeLeft == 3
              || service.runTimeLeft == 2
              || service.runTimeLeft == 1 )
          {
            // The digit array is indexed by the remaining seconds, so it must have entries up to
            // index 3.
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.runTimeLeft] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          if( service.runTimeLeft == 0 )
          {
            // last round finished: the timer ends here
            if( service.roundsLeft == 1 )
            {
              // A roundsLeft of 1 here means the last round, so the timer stops.
              keepRunning = false;

              if( service.timerSettings.speechEnabled )
                service.speak( "interval timer end" );
              else
                service.playSound( IntervalTimerService.soundEnd );
            }
            else
            {
              if( service.timerSettings.speechEnabled )
                service.speak( "start break time" );
              else
                service.playSound( IntervalTimerService.soundRest );
            }

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 1000 );
          }

          // The tick after the end cue starts the break. roundCompleted makes this tick's
          // broadcast carry switch true.
          if( service.runTimeLeft == -1 )
          {
            roundCompleted = true;

            service.phase = 2;
            service.saveSettings();

            // a round number of 0 means endless repetition
            if( service.roundsLeft != 0 )
              service.roundsLeft--;
          }
          break;

        // break phase
        case 2:
          // The break counts down with the same 3-2-1, 0 and -1 pattern as exercise, but its 0 cue
          // always announces exercise.
          service.breakTimeLeft--;

          if( service.breakTimeLeft == 3
              || service.breakTimeLeft == 2
              || service.breakTimeLeft == 1 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.breakTimeLeft] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          if( service.breakTimeLeft == 0 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( "start exercise time" );
            else
              service.playSound( IntervalTimerService.soundStart );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 1000 );
          }

          // A finished break returns to exercise without touching roundsLeft.
          if( service.breakTimeLeft == -1 )
          {
            roundCompleted = true;

            service.phase = 1;
            service.saveSettings();
          }
          break;

        // lead-in phase before the first exercise
        case 5:
          // The lead-in uses the same pattern and leads into exercise. It leaves roundsLeft
          // unchanged, so the lead-in never counts as a round.
          service.waitTimeLeft--;

          if( service.waitTimeLeft == 3
              || service.waitTimeLeft == 2
              || service.waitTimeLeft == 1 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.waitTimeLeft] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          if( service.waitTimeLeft == 0 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( "start exercise time" );
            else
              service.playSound( IntervalTimerService.soundStart );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 1000 );
          }

          if( service.waitTimeLeft == -1 )
          {
            roundCompleted = true;

            service.phase = 1;
            service.saveSettings();
          }
          break;
      }

      // The end of the timer is reported whether or not the screen is on or the settings match.
      if( keepRunning == false )
      {
        // A foreground notification is replaced with an end message in place of phase and round
        // info.
        if( service.notification != null )
        {
          service.notification = new Notification();
          service.notification.icon = R.drawable.ic_launcher;
          service.notification.flags |= Notification.FLAG_ONGOING_EVENT;
          service.notification.setLatestEventInfo(
              service.getApplicationContext(),
              service.getString( R.string.app_name ),
              "Interval timer end!",
              IntervalTimerService.contentIntent );

          service.startForeground( 12345, service.notification );
        }

        // The stop broadcast is sent even with the screen off, so the activity always hears that
        // the timer ended.
        Intent startIntent = new Intent( "IntervalTimerService" );
        startIntent.putExtra( "continue", keepRunning );
        service.localBroadcastManager.sendBroadcast( startIntent );
      }

      else if( service.notification != null
           && service.screenOn
           && service.matchesSavedSettings() )
      {
        // Reached only with a notification, the screen on and matching settings. With the screen
        // off or changed settings, this tick sends neither a notification update nor a broadcast.
        service.notification = new Notification();
        service.notification.icon = R.drawable.ic_launcher;
        service.notification.flags |= Notification.FLAG_ONGOING_EVENT;

        String roundInfo;
        // A roundsLeft of 0 means endless. Otherwise it shows rounds left against the setting,
        // e.g. "round 3 - 5".
        if( service.roundsLeft == 0 )
          roundInfo = "round--repeat";
        else
          roundInfo = "round " + service.roundsLeft + " - " + service.timerSettings.round;

        // stateLabels is indexed by phase, so it must reach index 5.
        service.notification.setLatestEventInfo(
            service.getApplicationContext(),
            service.getString( R.string.app_name ),
            MainActivity.stateLabels[ service.phase ] +
            "  " + roundInfo,
            IntervalTimerService.contentIntent );

        // The same id as the end notification is used, so each call replaces the service's current
        // foreground notification.
        service.startForeground( 12345, service.notification );
      }

      else if( service.notification == null && service.screenOn )
      {
        // Without a notification the activity is updated by broadcast. It is sent every second
        // while the screen is on, with switch marking the tick where a phase changed.
        Intent startIntent = new Intent( "IntervalTimerService" );
        startIntent.putExtra( "switch", roundCompleted );
        startIntent.putExtra( "continue", keepRunning );
        service.localBroadcastManager.sendBroadcast( startIntent );
      }
    }
  }
}
