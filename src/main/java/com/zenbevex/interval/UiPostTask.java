/*
 * Timer task that posts a seek-bar-hiding runnable to activity.handler, so the view change runs on
 * that handler's thread rather than the Timer thread.
 */
package com.zenbevex.interval;

import java.util.TimerTask;

class UiPostTask extends TimerTask
{
  final MainActivity activity;

  UiPostTask( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    UiPostRunnable runnable = new UiPostRunnable( this );
    activity.handler.post( runnable );
  }
}
