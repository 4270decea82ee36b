/*
 * Callback that sets the main start button's label to START when it completes.
 */
package com.zenbevex.interval;

import android.widget.Button;

class StartButtonStarter implements Callback
{
  final MainActivity activity;

  StartButtonStarter( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onComplete()
  {
    ( (Button) activity.findView( R.id.main_start_btn ) ).setText( "START" );
  }
}
