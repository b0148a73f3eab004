package com.ixtavio.mobad.template.cmn;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.TextureView;
import android.view.View;

import com.ixtavio.cmn.an.thread.ThreadUtils;
import com.ixtavio.mobad.common.player.VideoPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class TemplateUtils {
    private TemplateUtils() {
    }

    public interface BitmapCallback {
        void onFailed();

        void onLoaded(Bitmap bitmap);
    }

    /**
     * Sets a field of the object or of one of its superclasses; false if there is none or it
     * can't be written.
     */
    public static boolean setFieldValue(Object target, String name, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The frame the player shows now: taken from its view when that is a TextureView, else
     * decoded from the video at the player's position on a worker thread. The callback runs on
     * the main thread.
     */
    public static void loadBitmap(final VideoPlayer player, final String url, final BitmapCallback callback) {
        View view = player.getView();
        if (view instanceof TextureView && ((TextureView) view).isAvailable()) {
            deliver(((TextureView) view).getBitmap(), callback);
            return;
        }
        final long positionUs = player.getCurrentPosition() * 1000;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(url, new HashMap<String, String>());
                    bitmap = retriever.getFrameAtTime(positionUs);
                } catch (RuntimeException e) {
                    bitmap = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                deliver(bitmap, callback);
            }
        });
    }

    private static void deliver(final Bitmap bitmap, final BitmapCallback callback) {
        com.ixtavio.mobad.common.thread.ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                } else {
                    callback.onFailed();
                }
            }
        });
    }
}
