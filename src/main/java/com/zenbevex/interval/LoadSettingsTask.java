/*
 * Loads timer settings on a background thread and then applies them on the UI thread. onPreExecute
 * shows the optional spinner. doInBackground passes the first Context to the callback's
 * loadSettings. onPostExecute hands the result to the callback's applyResult and dismisses the
 * spinner. Both the callback and progressDialog may be null, and the dialog must be assigned
 * before execute() for it to be shown.
 */
package com.zenbevex.interval;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class LoadSettingsTask extends AsyncTask<Context, TimerSettings, TimerSettings>
{
  public ProgressDialog progressDialog;
  public SettingsLoadCallback callback;

  public LoadSettingsTask( SettingsLoadCallback callback )
  {
    super();
    this.callback = callback;
  }

  /**
   * Needs at least one Context in args when a callback is set, and only the first one is read.
   * Without a callback the result is null.
   */
  protected TimerSettings loadSettings( Context... args )
  {
    TimerSettings timerSettings = null;

    if( callback != null )
      timerSettings = callback.loadSettings( args[0] );

    return timerSettings;
  }

  /**
   * The callback runs before the dialog is dismissed, so the spinner stays up while the UI is
   * refreshed from the result.
   */
  protected void applyResult( TimerSettings timerSettings )
  {
    if( callback != null )
      callback.applyResult( timerSettings );
    if( progressDialog != null )
      progressDialog.dismiss();
  }

  @Override
  protected TimerSettings doInBackground( Context... args )
  {
    return loadSettings( args );
  }

  @Override
  protected void onPostExecute( TimerSettings result )
  {
    applyResult( result );
  }

  @Override
  protected void onPreExecute()
  {
    if( progressDialog != null )
    {
      progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
      progressDialog.setIndeterminate( false );
      progressDialog.show();
    }
  }
}
