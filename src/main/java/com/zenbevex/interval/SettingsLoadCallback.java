/*
 * Two-step contract for LoadSettingsTask: loadSettings runs in doInBackground, and applyResult
 * then receives its result in onPostExecute.
 */
package com.zenbevex.interval;

import android.content.Context;

public interface SettingsLoadCallback
{
  TimerSettings loadSettings( Context context );
  void applyResult( TimerSettings result );
}
