package com.zenbevex.interval;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Every dialog button reaches handlePositiveClick, because which is not checked.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener
{
  private final Context context;

  ExitConfirmListener( Context context )
  {
    this.context = context;
  }

  @Override
  public void onClick( DialogInterface dialog, int which )
  {
    DialogActions.handlePositiveClick( context );
  }
}
