/*
 * Callback that sets the main start button's label to STOP when it completes.
 */
package com.zenbevex.interval;

import android.widget.Button;

class StartButtonStopper implements Callback
{
  final MainActivity activity;

  StartButtonStopper( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onComplete()
  {
    ( (Button) activity.findView( R.id.main_start_btn ) ).setText( "STOP" );
  }
}
