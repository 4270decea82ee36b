/*
 * Handles the rating dialog's positive button by passing the context to RatePrompt.openStorePage,
 * which opens the store listing and records the choice.
 */
package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Every dialog button reaches openStorePage, because which is not checked.
 */
class RateNowListener implements DialogInterface.OnClickListener
{
  private final Context context;

  RateNowListener( Context context )
  {
    this.context = context;
  }

  @Override
  public void onClick( DialogInterface dialog, int which )
  {
    RatePrompt.openStorePage( context );
  }
}
