// Stand-in for the push SDK's SmartPush (the SDK is not served by any registry here). It keeps the
// device's FCM token in shared preferences and claims only payloads that carry its own marker key.
package com.pritanor.android.smartechpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class SmartPush {
    public static final String PAYLOAD_MARKER = "smt_payload";
    private static final String TAG = "SmartPush";
    private final Context context;

    private SmartPush(Context context) {
        this.context = context;
    }

    public static SmartPush getInstance(WeakReference<? extends Context> context) {
        return new SmartPush(context.get().getApplicationContext());
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("smartech_push", Context.MODE_PRIVATE);
    }

    public void setDevicePushToken(String token) {
        preferences().edit().putString("token", token).apply();
        Log.i(TAG, "Device push token " + token);
    }

    public void fetchAlreadyGeneratedTokenFromFCM() {
        String token = preferences().getString("token", null);
        if (token == null) {
            throw new IllegalStateException("FCM has not generated a token yet");
        }
        Log.i(TAG, "Device push token " + token);
    }

    public boolean handlePushNotification(String payload) {
        if (payload == null || !payload.contains(PAYLOAD_MARKER)) {
            return false;
        }
        Log.i(TAG, "Push SDK payload handled: " + payload);
        return true;
    }
}
