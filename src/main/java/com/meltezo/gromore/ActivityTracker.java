/*
 * Finds the foreground activity by reading the framework's ActivityThread through reflection and
 * caches it in a WeakReference, so the tracker never keeps an activity alive. getTopActivity
 * reuses the cached activity until it is collected, finishing or destroyed, and only then repeats
 * the lookup. getTopActivityInstance performs the reflective lookup on every call. When a
 * reflective step fails, the failure is printed and logged, and the lookup returns null.
 */
package com.meltezo.gromore;

import android.annotation.SuppressLint;
import android.app.Activity;

import database.AdLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class ActivityTracker {

    /**
     * This reference is shared by all callers. It can wrap null when the last lookup found no
     * unpaused activity.
     */
    public static WeakReference topActivityRef;

    public static Activity getTopActivity() {
        if (topActivityRef == null) {
            topActivityRef = new WeakReference<>(getTopActivityInstance());
        }
        // A cached null target also triggers a new lookup, so a failed lookup is retried on the
        // next call.
        if (topActivityRef.get() == null || ((Activity) topActivityRef.get()).isFinishing() || ((Activity) topActivityRef.get()).isDestroyed()) {
            topActivityRef = new WeakReference<>(getTopActivityInstance());
        }
        // The reference is never null at this point, so the result is either the cached activity
        // or null.
        return topActivityRef != null ? (Activity) topActivityRef.get() : null;
    }

    /**
     * 获取顶部 activity
     */
    public static Activity getTopActivityInstance() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = ((Map) activitiesField.get(activityThread));
            // The first record whose paused flag is false wins. If several records are unpaused,
            // the map's iteration order decides which one is returned.
            for (Object activityRecord : activities.values()) {
                if (null != activityRecord) {
                    Class activityRecordClass = activityRecord.getClass();
                    Field pausedField = activityRecordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = activityRecordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return ((Activity) activityField.get(activityRecord));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AdLog.error(e, "adSdk 获取 activity 错误 ");
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            AdLog.error(e1, "adSdk 获取 activity 错误 ");
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            AdLog.error(e2, "adSdk 获取 activity 错误 ");
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
            AdLog.error(e3, "adSdk 获取 activity 错误 ");
        } catch (NoSuchFieldException e4) {
            e4.printStackTrace();
            AdLog.error(e4, "adSdk 获取 activity 错误 ");
        }
        // This is reached when no record is unpaused, or after one of the caught reflective
        // failures has been logged.
        return null;
    }
}
