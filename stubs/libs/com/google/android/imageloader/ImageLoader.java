package com.google.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for Google's android-imageloader ImageLoader (not a registry artifact): binds image URLs
 * to ImageViews. Bitmaps already in the memory cache are shown at once; others are fetched through
 * the given ContentHandler by at most taskLimit background tasks, then shown on the handler's thread
 * (the main thread when null) if the view is still bound to that URL, and the Callback is told.
 * The app passes null for the stream handler factory, the prefetch handler and the handler; URLs
 * open with the default stream handlers and no prefetch is ever asked for, so those two are unused.
 */
public final class ImageLoader {

    private static final String IMAGE_LOADER_SERVICE = "com.google.android.imageloader";

    /** Memory cache size in bytes of bitmap pixels. */
    public static final long DEFAULT_CACHE_SIZE = 4L * 1024L * 1024L;

    public enum BindResult {
        /** The image was in memory and is shown. */
        OK,
        /** The image is being fetched; the Callback will be told. */
        LOADING,
        /** The URL can't be fetched; the view is cleared. */
        ERROR
    }

    public interface Callback {
        void onImageLoaded(ImageView view, String url);

        void onImageError(ImageView view, String url, Throwable error);
    }

    /**
     * @return the loader the application serves under "com.google.android.imageloader"
     */
    public static ImageLoader get(Context context) {
        ImageLoader loader = (ImageLoader) context.getSystemService(IMAGE_LOADER_SERVICE);
        if (loader == null) {
            loader = (ImageLoader) context.getApplicationContext().getSystemService(IMAGE_LOADER_SERVICE);
        }
        return loader;
    }

    private final ContentHandler bitmapHandler;
    private final Handler handler;
    private final ExecutorService executor;
    private final LruCache<String, Bitmap> cache;
    private final Map<ImageView, String> bindings = new WeakHashMap<ImageView, String>();

    public ImageLoader(int taskLimit, URLStreamHandlerFactory streamFactory, ContentHandler bitmapHandler,
            ContentHandler prefetchHandler, long cacheSize, Handler handler) {
        this.bitmapHandler = bitmapHandler;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.executor = Executors.newFixedThreadPool(taskLimit, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                final Thread thread = new Thread(runnable, "ImageLoader");
                thread.setDaemon(true);
                return thread;
            }
        });
        this.cache = new LruCache<String, Bitmap>((int) Math.min(cacheSize, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Binds the image at url to view; call on the main thread.
     */
    public BindResult bind(ImageView view, String url, Callback callback) {
        bindings.put(view, url);
        final Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return BindResult.OK;
        }
        view.setImageDrawable(null);
        final URL location;
        try {
            location = new URL(url);
        } catch (MalformedURLException e) {
            return BindResult.ERROR;
        }
        executor.execute(new LoadTask(view, url, location, callback));
        return BindResult.LOADING;
    }

    private final class LoadTask implements Runnable {

        private final ImageView view;
        private final String url;
        private final URL location;
        private final Callback callback;

        LoadTask(ImageView view, String url, URL location, Callback callback) {
            this.view = view;
            this.url = url;
            this.location = location;
            this.callback = callback;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                final URLConnection connection = location.openConnection();
                final Object content = bitmapHandler.getContent(connection);
                if (content instanceof Bitmap) {
                    bitmap = (Bitmap) content;
                } else {
                    error = new IOException("Not an image: " + url);
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final Bitmap loaded = bitmap;
            final Throwable failure = error;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loaded != null) {
                        cache.put(url, loaded);
                    }
                    if (!url.equals(bindings.get(view))) {
                        return;
                    }
                    if (loaded != null) {
                        view.setImageBitmap(loaded);
                        callback.onImageLoaded(view, url);
                    } else {
                        callback.onImageError(view, url, failure);
                    }
                }
            });
        }
    }
}
