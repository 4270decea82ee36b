// Stand-in for a third-party SDK's start-up, which no registry here serves.
// It starts nothing; it only lets MainApplication.initialize run.
package sdk.runtime.init.entry;

import android.content.Context;

public class SdkBootstrap {
    public static void start(Context context) {
    }
}
