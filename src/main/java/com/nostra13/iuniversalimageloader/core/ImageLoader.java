package com.nostra13.iuniversalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritato.videoslocker.Common;

import encryption.Encryption;

import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images off the UI thread through ImageDecoder and sets them on their ImageView. Each
 * ImageView remembers the last uri asked for it, so a recycled view only gets its newest image.
 */
public class ImageLoader {
    private static final int THREAD_POOL_SIZE = 3;

    private static ImageLoader instance;

    private final Context context;
    private final Encryption encryption;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> cacheKeys = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private final LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
        try {
            encryption = new Encryption();
            encryption.setKey(Common.getKey(context));
        } catch (Exception e) {
            e.printStackTrace();
            String emsg = e.getMessage() != null ? e.getMessage() : "";
            throw new IllegalArgumentException("Unable to setup the key for some reasons: " + emsg);
        }
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public Encryption getEncryption() {
        return encryption;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(final String uri, final ImageView imageView,
                             final DisplayImageOptions options, final ImageLoadingListener listener) {
        if (uri == null || uri.length() == 0) {
            cacheKeys.remove(imageView);
            if (options.getImageForEmptyUrl() != 0) {
                imageView.setImageResource(options.getImageForEmptyUrl());
            } else {
                imageView.setImageBitmap(null);
            }
            return;
        }

        cacheKeys.put(imageView, uri);
        if (listener != null) {
            listener.onLoadingStarted();
        }

        Bitmap cached = options.isCacheInMemory() ? memoryCache.get(uri) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete();
            }
            return;
        }

        // A recycled view must not show its previous image while the new one loads
        imageView.setImageBitmap(null);
        final ImageSize targetSize = getImageSizeScaleTo(imageView);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!uri.equals(cacheKeys.get(imageView))) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = decode(uri, targetSize, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null && options.isCacheInMemory()) {
                    memoryCache.put(uri, bitmap);
                }

                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(cacheKeys.get(imageView))) {
                            return;
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                            if (listener != null) {
                                listener.onLoadingComplete();
                            }
                        } else if (listener != null) {
                            listener.onLoadingFailed();
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String uri, ImageSize targetSize, DisplayImageOptions options) throws Exception {
        ImageDecoder decoder = new ImageDecoder(new URL(uri), targetSize, options.getDecodingType(), encryption);
        if (options.isFromVideoThumbnails()) {
            return decoder.decodeVideoThumbnails(context.getContentResolver());
        } else if (options.isEncrypted()) {
            return decoder.decodeEncryptedFile();
        } else {
            return decoder.decodeFile();
        }
    }

    /**
     * The view's size, else its layout size, else the screen size.
     */
    private ImageSize getImageSizeScaleTo(ImageView imageView) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = imageView.getWidth();
        if (width <= 0 && params != null) width = params.width;
        if (width <= 0) width = dm.widthPixels;

        int height = imageView.getHeight();
        if (height <= 0 && params != null) height = params.height;
        if (height <= 0) height = dm.heightPixels;

        return new ImageSize(width, height);
    }

    /**
     * Drops the pending loads; the next displayImage starts new threads.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
