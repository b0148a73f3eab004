package com.zk.adengine.lk_view;

import android.graphics.Bitmap;

import com.zk.adengine.lk_sdk.EngineContext;

import java.util.HashMap;

/**
 * An element that shows a bitmap. The host may hand in a bitmap for an address (cacheBitmap),
 * which is then shown in place of the file of that address.
 */
public abstract class BitmapView extends BaseView {
    public final HashMap<String, Bitmap> cachedBitmaps = new HashMap<>();

    public BitmapView(EngineContext engine) {
        super(engine);
    }

    public abstract Bitmap getBitmap();

    public void cacheBitmap(String url, Bitmap bitmap) {
        synchronized (cachedBitmaps) {
            cachedBitmaps.put(url, bitmap);
        }
        postInvalidate();
    }
}
