/*
 * Full-size FrameLayout that loads one engine view when constructed and adds itself to a parent.
 * The constructor derives closeUrl and calls loadAd, which builds an AdSdkWrapper at screen size,
 * attaches the engine view for closeUrl with adListener, and adds this view to parentView.
 * adListener ignores every event except anim_end, which runs the runnable from setAnimEndRunable
 * once. resume shows the ad through the wrapper, and measure and layout pass this view's size to
 * the engine view.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.AdListener;

import java.util.Map;

public class AnimatedAdView extends FrameLayout {
    public Context context;
    public AdSdkWrapper adSdkWrapper;
    public View adView = null;
    public String closeUrl = null;
    public Runnable animEndRunnable;
    public View parentView;

    public AnimatedAdView(Context context, View parentView, String url) {

        super(context);
        this.context = context;
        try {
            // Appends close/ after exactly one slash: "a/b" and "a/b/" both give "a/b/close/". A
            // null url throws, the catch prints it, and nothing is loaded.
            closeUrl = !url.endsWith("/") ? url + "/close/" : url + "close/";
            this.parentView = parentView;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(layoutParams);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnimEndRunable(Runnable r) {
        this.animEndRunnable = r;
    }

    public void loadAd() {
        createAdView();
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when loadAd
     * runs.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onPause() {

        }

        @Override
        public void onLoad(String jsonData) {

        }

        @Override
        public void onEventParams(String eventName, int siteId, int reqCount, Map eventParams) {

        }

        @Override
        public void onEvent(String eventName, int width, String param) {
            if (eventName != null) {
                if (eventName.equals("anim_end")) {
                    // Cleared after running, so repeated anim_end events run it only once; a
                    // runnable set later waits for the next event.
                    if (animEndRunnable != null) {
                        animEndRunnable.run();
                        animEndRunnable = null;
                    }
                }
            }
        }

        @Override
        public void onViewEvent(View view, Map info) {

        }

        @Override
        public void onReport(String eventCode, int cpm, int siteid, int mediaId, Map info) {

        }

        @Override
        public void onReportAction(String eventCode, int cpm, int siteid, int mediaId, Map info) {

        }

        @Override
        public void onReportAdapter(String eventCode, int cpm, int siteid, int mediaId, Map info) {

        }

        @Override
        public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

        }

        @Override
        public void onLongPress(MotionEvent motionEvent, int x, int y) {

        }

        @Override
        public void onSingleTap(MotionEvent motionEvent, int x, int y) {

        }

        @Override
        public void onBack() {

        }
    };

    synchronized public void createAdView() {
        try {
            if (adSdkWrapper == null) {
                // Load type 1 and a 0x0 size make the wrapper measure the screen.
                adSdkWrapper = new AdSdkWrapper(context, 1, 0, 0);
            }
            adView = adSdkWrapper.attachView(closeUrl, adListener);
            // Skipped when the view already has a parent, since addView would throw.
            if (adView != null && adView.getParent() == null) {
                addView(adView);
                invalidate();
            }
            // parentView must be a ViewGroup; a failed cast or addView is caught and printed.
            if (parentView != null) {
                ((ViewGroup) parentView).addView(this);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    synchronized public void resumeAd() {
        // Does nothing before createAdView has built the wrapper; onShow resumes the engine and
        // sensors.
        if (adSdkWrapper == null) {
            return;
        }
        adSdkWrapper.onShow();
    }

    public void resume() {
        resumeAd();
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {


        super.onLayout(changed, l, t, r, b);
        // The engine view is pinned to the top-left at its measured size, whatever bounds this
        // view gets.
        if (adView != null)
            adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            if (adView != null) {
                // The engine view and each of its direct children get this view's own specs. A
                // non-ViewGroup engine view fails the cast after being measured, and the catch
                // prints it.
                adView.measure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup viewGroup = (ViewGroup) adView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    viewGroup.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
