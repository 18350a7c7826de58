package com.brasatix.mstar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.feedserver.FeedServer;
import com.brasatix.mstar.helper.RssSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

    /** Downloads the ad settings (dfp on), as SplashActivity does before the lists load. */
    public static void settings() {
        up();
        new RssSettings(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.android_settings_dfp)).DownloadFile();
    }

    /** The copy of a feed that RssReader keeps in the app's cache on external storage. */
    public static File cached(String section) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.brasatix.mstar/cache/" + section + "-old.xml");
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

    /** Waits for the list's feed, lays out every row and returns the headline of each ("" for none). */
    public static List<String> headlines(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> headlines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.tvHeadline);
            headlines.add(headline == null ? "" : headline.getText().toString());
        }
        return headlines;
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
