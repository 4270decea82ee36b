// Stand-in for the BugSense crash-reporting service, which no registry here serves.
// It reports nothing and sends nothing; it only lets the app's calls run.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }
}
