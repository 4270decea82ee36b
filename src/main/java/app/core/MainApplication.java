/*
 * Application subclass that starts the SDK in attachBaseContext, ahead of onCreate, which does
 * nothing.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import sdk.runtime.init.entry.SdkBootstrap;

public class MainApplication extends Application {
    public static void initialize(Context context) {
        // SDK 启动
        SdkBootstrap.start(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come after super.attachBaseContext so this application already has its base context
        // when passed on.
        initialize(this);
    }

    @Override
    public void onCreate() {
        // 保持空；初始化在 attachBaseContext 完成
    }
}
