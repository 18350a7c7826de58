package com.brasatix.mstar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.activity.SplashActivity;
import com.brasatix.mstar.feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the app in Robolectric as a user would: the launcher intent opens SplashActivity with the
 * stand-in feed server up, storage permission is granted at the prompt, and the splash routes on.
 * Prints the headlines the home list shows and writes a PNG of each screen reached to
 * target/screenshots. -Dxlarge=true starts it on an xlarge landscape screen. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File out = new File("target/screenshots");
    private final boolean xlarge = Boolean.getBoolean("xlarge");

    @Test
    public void start() throws Exception {
        Logger.getLogger("").setLevel(Level.WARNING);
        Feeds.up();
        RuntimeEnvironment.setQualifiers(xlarge ? "xlarge-land" : "w411dp-h731dp-port");
        out.mkdirs();
        // Native graphics looks up its JNI classes on the first BitmapFactory.decodeFile, which
        // fails on a background thread such as ImageLoader's: decode a file on this thread first.
        File png = File.createTempFile("warm-up", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), FeedServer.body("images/red.png"));
        BitmapFactory.decodeFile(png.getPath());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity splash = Feeds.start(SplashActivity.class, launcher);
        screenshot(splash, "1-splash");
        // The storage prompt: the user allows it.
        shadowOf(splash).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        splash.onRequestPermissionsResult(2909, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Feeds.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Feeds.start(screen, next);
        RecyclerView list = main.findViewById(xlarge ? R.id.recyclerViewLand : R.id.recyclerView);
        Feeds.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The drawer shows at start and closes 1.5 s later; thumbnails arrive meanwhile.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            draw(main);
        }
        System.out.println(screen.getSimpleName() + " shows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = list.getChildAt(i).findViewById(R.id.tvHeadline);
            if (headline != null) {
                System.out.println("  " + headline.getText());
            }
        }
        screenshot(main, "2-" + screen.getSimpleName());
        FeedServer.stop();
    }

    /** Lays out and draws one frame, as the screen would, so animations move on. */
    private Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void screenshot(Activity activity, String name) throws Exception {
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot " + file);
    }
}
