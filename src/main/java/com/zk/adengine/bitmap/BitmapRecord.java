/*
 * Holds one path-and-scale entry: its decoded bitmap, its known or expected size, and weak
 * references to listeners waiting for it. Bitmap and size use the record's own lock. The listener
 * set uses the set's lock, so notifying listeners does not contend with bitmap access.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Bitmap记录，一个源存在多个缩放
 */
public class BitmapRecord implements com.zk.adengine.lk_interfaces.BitmapResource {
    /**
     * key
     */
    public String key;

    public float scale;

    // synchronized by its own lock
    public HashSet listeners = new HashSet();

    public Bitmap bitmap;

    /**
     * -1 means unknown. setSize or setBitmap fills it, after which hasSize returns true.
     */
    public int width = -1;

    public int height = -1;

    public BitmapRecord(String key, float scale) {
        this.key = key;
        this.scale = scale;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap leaves the previous size in place.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * The size is kept after recycling, so hasSize stays true and getBitmap does not read the
     * bounds again.
     */
    public synchronized void recycle() {
        if (bitmap == null) return;

        bitmap.recycle();
        bitmap = null;
    }

    /**
     * 设置图片大小
     */
    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

    public synchronized boolean hasSize() {
        return width != -1 && height != -1;
    }

    /**
     * Listeners are held weakly, so one no longer referenced elsewhere drops out. The identity
     * check rejects adding the same object twice.
     */
    public void addListener(BitmapListener listener) {
        // Don't allow duplicate listeners.
        HashSet ls = listeners;

        synchronized (ls) {
            Iterator i = ls.iterator();
            while (i.hasNext()) {
                WeakReference<BitmapListener> r = (WeakReference<BitmapListener>) i.next();
                if (r.get() == listener) {
                    return;
                }
            }
            ls.add(new WeakReference(listener));
        }
    }

    public void notifyListeners(boolean completed) {
        HashSet ls = listeners;
        synchronized (ls) {
            Iterator i = ls.iterator();
            while (i.hasNext()) {
                WeakReference<BitmapListener> r = (WeakReference<BitmapListener>) i.next();
                BitmapListener listener = r.get();
                // Cleared references are skipped here; purgeListeners removes them.
                if (listener != null) {
                    listener.onBitmapChanged(key, scale, completed);
                }
            }
        }
    }

    /**
     * 清除已经回收的监听器
     */
    public int purgeListeners() {
        HashSet ls = listeners;

        synchronized (ls) {
            // Rebuilds the set from live references and returns how many remain; three entries
            // with one cleared leave 2.
            HashSet prunedSet = new HashSet();
            Iterator ri = listeners.iterator();
            while (ri.hasNext()) {
                WeakReference ref = (WeakReference) ri.next();
                if (ref.get() != null) {
                    prunedSet.add(ref);
                }
            }
            listeners.clear();
            listeners.addAll(prunedSet);
            return listeners.size();
        }
    }
}
