// Stand-in for the push SDK's SMTLogger (the SDK is not served by any registry here): writes to the
// Android log.
package com.pritanor.android.logger;

import android.util.Log;

public final class SMTLogger {
    private SMTLogger() {
    }

    public static void printStackTrace(Throwable throwable) {
        Log.e("SMTLogger", "Exception", throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
