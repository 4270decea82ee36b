/*
 * Gives the Robolectric tests one way into the app. launch clears static state left by earlier
 * tests, builds the service and registers its binder for bindService, then sets up the launcher
 * activity and waits for its settings task. The remaining helpers step the main looper or read
 * views back.
 */
package com.zenbevex.interval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would under Robolectric: the launcher activity and the service are
 * found through the manifest, the service's binder is handed to bindService, and the settings
 * load runs to its end.
 */
public class AppHost {
    /**
     * Kept static so tests can drive the launched activity's lifecycle, as pause, stop, start and
     * resume.
     */
    public static ActivityController<? extends Activity> controller;

    public static MainActivity launch() throws Exception {
        // Robolectric keeps static fields from test to test; a new process would start without them.
        if (IntervalTimerService.timer != null) {
            // Cancelling stops the earlier test's timer from ticking into this one.
            IntervalTimerService.timer.cancel();
            IntervalTimerService.timer = null;
        }
        MainActivity.savedBrightness = 0;
        resetBroadcastManager();

        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Takes the first service the manifest declares.
        ServiceInfo serviceInfo = pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services[0];
        ComponentName component = new ComponentName(app, serviceInfo.name);
        Intent bindIntent = new Intent().setComponent(component);
        Service service = (Service) Robolectric.buildService(
                Class.forName(serviceInfo.name).asSubclass(Service.class), bindIntent).create().get();
        // The activity's bindService then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(bindIntent));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first activity that answers the launcher intent.
        ResolveInfo info = pm.queryIntentActivities(launcher, 0).get(0);
        controller = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
        MainActivity activity = (MainActivity) controller.get();
        idle();
        // Waits at most 5 s; a slower load fails the launch with a timeout.
        activity.loadTask.get(5, TimeUnit.SECONDS);
        // Idles again so that work the finished task posted to the main thread runs before the
        // tests read views.
        idle();
        return activity;
    }

    /** The support library keeps one manager for the process; a new app needs a new one. */
    public static void resetBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the private static field makes the next getInstance build a manager for the new
        // application.
        instance.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock and the real clock run for the given time. */
    public static void run(long ms) throws InterruptedException {
        // Works in steps of 50 ms, so a time that is not a multiple rounds up: run(130) lets 150
        // ms pass.
        for (long passed = 0; passed < ms; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static int imageOf(View view) {
        // Reads the resource id the drawable was made from, which works for images that were set
        // by resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
