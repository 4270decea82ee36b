package com.zenbevex.interval;

import android.app.Notification;
import android.content.Intent;

import java.util.TimerTask;

/**
 * One-second step of the interval timer. roundIndex picks the phase (1 exercise, 2 break, 5
 * lead-in), and each phase counts down its own seconds field.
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
    boolean keepRunning = true;
    boolean roundCompleted = false;

    long msecsPassed = System.currentTimeMillis() - service.startTime;

    // Calls that come before a full second has passed do nothing.
    if( msecsPassed >= 1000 )
    {
      // carry the overshoot over to the next second to avoid drift
      service.startTime = 0;
      // Example: 1030 ms passed moves startTime 30 ms into the past, so the next second ends 970
      // ms from now.
      service.startTime = System.currentTimeMillis() - ( msecsPassed - 1000 );

      switch( service.roundIndex )
      {
        // exercise phase
        case 1:
          service.savedFirst--;

          // Countdown cues at 3, 2 and 1; digits is indexed by the remaining count, so it needs
          // entries up to index 3.
          if( service.savedFirst == 3
              || service.savedFirst == 2
              || service.savedFirst == 1 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.savedFirst] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          // At 0 only the end cue plays; the phase switch happens one tick later, at -1.
          if( service.savedFirst == 0 )
          {
            // last round finished: the timer ends here
            if( service.roundNumber == 1 )
            {
              // A roundNumber of 1 here means the last round, so the timer stops.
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

          // Rounds are counted only when an exercise phase completes.
          if( service.savedFirst == -1 )
          {
            roundCompleted = true;

            service.roundIndex = 2;
            service.saveSettings();

            // a round number of 0 means endless repetition
            if( service.roundNumber != 0 )
              service.roundNumber--;
          }
          break;

        // break phase
        case 2:
          service.savedSecond--;

          if( service.savedSecond == 3
              || service.savedSecond == 2
              || service.savedSecond == 1 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.savedSecond] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          if( service.savedSecond == 0 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( "start exercise time" );
            else
              service.playSound( IntervalTimerService.soundStart );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 1000 );
          }

          // A finished break returns to exercise without touching roundNumber.
          if( service.savedSecond == -1 )
          {
            roundCompleted = true;

            service.roundIndex = 1;
            service.saveSettings();
          }
          break;

        // lead-in phase before the first exercise
        case 5:
          service.savedThird--;

          if( service.savedThird == 3
              || service.savedThird == 2
              || service.savedThird == 1 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( IntervalTimerService.digits[service.savedThird] );
            else
              service.playSound( IntervalTimerService.soundMin );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 100 );
          }

          if( service.savedThird == 0 )
          {
            if( service.timerSettings.speechEnabled )
              service.speak( "start exercise time" );
            else
              service.playSound( IntervalTimerService.soundStart );

            if( service.timerSettings.vibrationEnabled )
              service.vibrator.vibrate( 1000 );
          }

          // Lead-in hands over to exercise, the same as a break.
          if( service.savedThird == -1 )
          {
            roundCompleted = true;

            service.roundIndex = 1;
            service.saveSettings();
          }
          break;
      }

      if( keepRunning == false )
      {
        // The notification is replaced only when one is already shown.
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

          // Id 12345 matches the regular updates, so this replaces the running notification.
          service.startForeground( 12345, service.notification );
        }

        // Only "continue" is sent; the receiver reads "switch" only while running.
        Intent startIntent = new Intent( "IntervalTimerService" );
        startIntent.putExtra( "continue", keepRunning );
        service.localBroadcastManager.sendBroadcast( startIntent );
      }

      else if( service.notification != null
           && service.speakEnabled
           && service.matchesSavedSettings() )
      {
        service.notification = new Notification();
        service.notification.icon = R.drawable.ic_launcher;
        service.notification.flags |= Notification.FLAG_ONGOING_EVENT;

        String roundInfo = new String();
        // A roundNumber of 0 means endless. Otherwise it shows rounds left against the setting,
        // e.g. "round 3 - 5".
        if( service.roundNumber == 0 )
          roundInfo = "round--repeat";
        else
          roundInfo = "round " + service.roundNumber + " - " + service.timerSettings.round;

        // stateLabels is indexed by roundIndex, so it must reach index 5.
        service.notification.setLatestEventInfo(
            service.getApplicationContext(),
            service.getString( R.string.app_name ),
            MainActivity.stateLabels[ service.roundIndex ] +
            "  " + roundInfo,
            IntervalTimerService.contentIntent );

        service.startForeground( 12345, service.notification );
      }

      else if( service.notification == null && service.speakEnabled )
      {
        Intent startIntent = new Intent( "IntervalTimerService" );
        startIntent.putExtra( "switch", roundCompleted );
        startIntent.putExtra( "continue", keepRunning );
        service.localBroadcastManager.sendBroadcast( startIntent );
      }
    }
  }
}
