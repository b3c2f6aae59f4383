/*
 * On the first call, builds one Volley request queue and an ImageLoader that keeps up to twenty
 * bitmaps in memory. Every caller then gets that same pair back.
 */
package com.lorvonor.xform.ready2events;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app and the image loader over it.
 */
public class CustomVolleyRequest {
    private static CustomVolleyRequest customVolleyRequest;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        // Uses the application context, so the long-lived instance does not keep the first calling
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default sizeOf each bitmap counts as 1, so the limit is 20 images,
            // not 20 bytes; the least recently used one is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized, so two threads cannot both see null and build two queues; the context passed
     * on later calls is ignored.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
