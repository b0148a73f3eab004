package com.zk.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.bitmap.BitmapListener;
import com.zk.adengine.bitmap.BitmapRecord;
import com.zk.adengine.lk_interfaces.BitmapResource;
import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_interfaces.ImageResource;
import com.zk.adengine.lk_variable.VariableManager;
import com.zk.adengine.lk_view.AdContainerView;
import com.zk.adengine.lk_view.AppContainer;
import com.zk.adengine.lk_view.BaseView;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * What the elements of one piece of content share: the Android context, the host callback, the
 * content directory, the root container, the variables and the engine thread that variable
 * updates run on.
 */
public class EngineContext {
    public final Context context;
    public final EngineCallback callback;
    public final String resourceDir;
    public final AppContainer container;
    public final VariableManager variables;
    public final SensorBinder sensorBinder = new SensorBinder();
    public final Thread handlerThread;
    public final Handler handler;

    public EngineContext(Context context, EngineCallback callback, String resourceDir) {
        this.context = context;
        this.callback = callback;
        this.resourceDir = resourceDir;
        HandlerThread thread = new HandlerThread("zk-engine");
        thread.start();
        handlerThread = thread;
        handler = new Handler(thread.getLooper());
        variables = new VariableManager(this);
        container = new AppContainer(context);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Loads an image of the content directory through the host at the given bitmap level. A file
     * that is missing throws IllegalArgumentException. An owner that listens for bitmaps is
     * redrawn once the image is decoded.
     */
    public ImageResource loadImage(String src, View owner, int level) {
        File file = new File(resourceDir, src);
        BitmapResource image = file.isFile() && callback != null ? callback.createView(file.getPath(), 1f, level) : null;
        if (image == null) {
            throw new IllegalArgumentException("image not found: " + src);
        }
        if (owner instanceof BitmapListener && image instanceof BitmapRecord) {
            ((BitmapRecord) image).addListener((BitmapListener) owner);
        }
        return image;
    }

    /** The view's rectangle in container coordinates, after layout. */
    public Rect getViewRect(BaseView view) {
        return rectInContainer(view);
    }

    public Rect getContainerRect(AdContainerView view) {
        return rectInContainer(view);
    }

    private Rect rectInContainer(View view) {
        int left = 0;
        int top = 0;
        for (View v = view; v != null && v != container; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            left += v.getLeft();
            top += v.getTop();
        }
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /** The first view named so, searching the container depth first; null when none. */
    public View findViewByName(String name) {
        return find(container, name);
    }

    private static View find(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if ((child instanceof BaseView && name.equals(((BaseView) child).name))
                    || (child instanceof AdContainerView && name.equals(((AdContainerView) child).getName()))) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void release() {
        ((HandlerThread) handlerThread).quitSafely();
    }

    /**
     * Which variables each sensor type feeds, in the order of the sensor's values.
     */
    public static class SensorBinder {
        public final LinkedHashMap<String, String[]> bindings = new LinkedHashMap<>();

        public void bind(String type, String[] names) {
            bindings.put(type, names.clone());
        }
    }
}
