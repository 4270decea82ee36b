/*
 * Runnable that hides the activity's seek bars when run, reaching the activity through its
 * UiPostTask.
 */
package com.zenbevex.interval;

class UiPostRunnable implements Runnable
{
  final UiPostTask task;

  UiPostRunnable( UiPostTask task )
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.activity.hideSeekBars();
  }
}
