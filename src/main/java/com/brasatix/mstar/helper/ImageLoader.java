package com.brasatix.mstar.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads list thumbnails off the main thread, through a memory cache shared by all loaders and a
 * disk cache under the app's cache directory.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(40);
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final Logger logger = Logger.getLogger(ImageLoader.class.getName());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
    }

    /**
     * Shows the image at url in imageView. A null or empty url leaves the view as it is. The view
     * is tagged with its url, so a recycled row only ever shows the image it asked for last.
     */
    public void displayImage(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) {
            return;
        }
        imageView.setTag(url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the image from the disk cache, downloading it there first when it is missing.
     */
    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                cacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            file.delete();
            logger.log(Level.INFO, "Image not loaded: " + url, e);
            return null;
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
