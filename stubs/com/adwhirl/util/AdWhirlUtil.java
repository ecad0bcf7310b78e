// Stand-in for the ad library's error reporter (not served): it logs each report.
package com.adwhirl.util;

import android.util.Log;

public class AdWhirlUtil {
    public static class NonFatalError {
        public static void collectReport(Throwable throwable) {
            Log.w("NonFatalError", throwable);
        }

        public static void collectReport(String message) {
            Log.w("NonFatalError", message);
        }
    }
}
