/*
 * Tracks screen on and off events for the timer service. Every event stamps lastScreenEventTime.
 * Screen-off takes a partial wake lock while a timer exists and clears screenOn. Screen-on
 * releases any held lock and sets screenOn again, which lets TimerTickTask resume notification
 * updates and broadcasts.
 */
package com.zenbevex.interval;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class ServiceScreenReceiver extends BroadcastReceiver
{
  final IntervalTimerService service;

  ServiceScreenReceiver( IntervalTimerService service )
  {
    this.service = service;
  }

  @Override
  public void onReceive( Context context, Intent intent )
  {
    AppDelegate.logDebug( "service on receive" );

    IntervalTimerService.lastScreenEventTime = System.currentTimeMillis();

    // The wake lock is taken only when a timer exists. A partial wake lock keeps the CPU running
    // with the screen off, so ticks keep counting.
    if( intent.getAction() == Intent.ACTION_SCREEN_OFF
       && IntervalTimerService.timer != null )
    {
      AppDelegate.logDebug( "screen off on service" );

      PowerManager powerManager =
          (PowerManager) service.getSystemService( Context.POWER_SERVICE );
      service.wakeLock = powerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK,
          "ghongaivmzf" );
      service.wakeLock.acquire();

      AppDelegate.logDebug( "wakelock start" );

      // Clearing screenOn stops the tick task from refreshing the notification or broadcasting
      // to the activity.
      service.screenOn = false;
    }

    if( intent.getAction() == Intent.ACTION_SCREEN_ON )
    {
      AppDelegate.logDebug( "screen on on service" );

      // Release happens only if a lock is held. Nulling the field afterwards keeps a later
      // screen-on from releasing it a second time.
      if( service.wakeLock != null )
      {
        service.wakeLock.release();
        service.wakeLock = null;

        AppDelegate.logDebug( "wakelock release" );
      }

      service.screenOn = true;
    }
  }
}
