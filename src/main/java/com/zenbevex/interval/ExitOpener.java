/*
 * Confirmation handler for leaving the timer screen: confirming stops the activity's timer and
 * closes the activity, and cancelling does nothing.
 */
package com.zenbevex.interval;

class ExitOpener extends ConfirmCallback
{
  final MainActivity activity;

  ExitOpener( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onCancel() {}

  @Override
  public void onConfirm()
  {
    activity.stopTimer( true );
    activity.finish();
  }
}
