package com.brasatix.mstar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brasatix.mstar.feedserver.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Shared by the tests and the start: the stand-in feed server, starting screens, waiting for loads. */
public final class Feeds {
    private Feeds() {
    }

    public static void up() {
        try {
            FeedServer.start();
        } catch (Exception e) {
            throw new AssertionError("feed server did not start", e);
        }
    }

    /**
     * Starts the activity that the intent names, as Android would: the manifest's
     * screenOrientation is applied before onCreate, which Robolectric leaves out.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(controller.get().getComponentName(), 0);
            controller.get().setRequestedOrientation(info.screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in time");
    }
}
