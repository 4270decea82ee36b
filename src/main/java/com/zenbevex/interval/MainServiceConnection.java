/*
 * Links the activity to the timer service once binding succeeds. The bound service goes into the
 * static MainActivity.timerService and gets the activity's broadcast manager. After that, a
 * settings load with a spinner starts. Disconnecting clears the static reference.
 */
package com.zenbevex.interval;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection
{
  final MainActivity activity;

  MainServiceConnection( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected( ComponentName className, IBinder iBinder )
  {
    // The binder must be a ServiceBinder. Storing the service statically lets StartupLoader and
    // other classes reach it without holding this connection.
    MainActivity.timerService = ( (ServiceBinder) iBinder ).getService();
    // TimerTickTask sends its per-tick and end broadcasts through this manager, so the activity's
    // receivers only hear the service after this line.
    MainActivity.timerService.localBroadcastManager = activity.broadcastManager;

    AppDelegate.logDebug( "in onServiceConnected" );

    // Settings are loaded only after binding because StartupLoader writes straight into
    // MainActivity.timerService.
    activity.loadTask = new LoadSettingsTask( new StartupLoader( this ) );
    activity.loadTask.progressDialog = new ProgressDialog( activity );
    activity.loadTask.execute( activity );
  }

  @Override
  public void onServiceDisconnected( ComponentName name )
  {
    MainActivity.timerService = null;
  }
}
