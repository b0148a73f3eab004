/*
 * A frame layout that loads floating ad content from a "floating/" subfolder of a base path, waits
 * until that content reports it is ready, and then adds itself to an anchor view group at a size
 * and offset read from the content. The constructor sets it up hidden and loads the content
 * through an AdSdkWrapper. Later, onAdReady reads ad_width, ad_height, ad_x and ad_y from the
 * wrapper's bridge and attaches the container on the main looper. show makes it visible and calls
 * the wrapper's onShow; CircularRevealHelper runs it after its animation. Layout puts the content
 * at the top-left corner at its measured size.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zk.adengine.lk_interfaces.LoadListener;

import java.util.Map;

public class FloatingContainer extends FrameLayout {
    public View contentView = null;
    public String floatingPath = null;
    public AdSdkWrapper sdk;
    public Context context = null;
public View anchorView;
    public FloatingContainer(Context context, View anchorView, String path) {
        super(context);
        this.context = context;
        try {
            // Normalises the base path, so "ads/x" and "ads/x/" both give "ads/x/floating/". A
            // null path throws here, the catch skips init, and the container stays without
            // content.
            if (!path.endsWith("/")) path += "/";
            floatingPath = path + "floating/";
            this.anchorView = anchorView;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            // Stays GONE until show is called, even after onAdReady has attached it to the anchor.
            setVisibility(GONE);
            this.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void init(){
        this.attachContent();
    }

    synchronized public void attachContent() {
        try {
            // The wrapper is created once and reused, so a second call reloads into the same
            // wrapper.
            if(sdk==null) {
                sdk = new AdSdkWrapper(context, 1, 0, 0);
            }

                contentView = sdk.loadView(floatingPath, callback);
                // Content that already has a parent is not added, but contentView still points at
                // it, so onLayout and onMeasure still act on it.
                if (contentView != null&&contentView.getParent()==null) {
                    addView(contentView);
                    invalidate();
                }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    synchronized public void authenticate() {
        // Does nothing until attachContent has created the wrapper.
        if(sdk ==null) return;
        sdk.onShow();
    }
    public void show(){
        setVisibility(VISIBLE);
        authenticate();
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final View child = contentView;
        if (child != null) {
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final int childLeft = 0;
            final int childTop = 0;

            child.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {

            final View child = contentView;
            if (child != null) {
                // The content and each of its direct children get this container's own specs;
                // content that is not a ViewGroup has already been measured when the cast below
                // throws ClassCastException, which the catch absorbs.
                child.measure(widthMeasureSpec, heightMeasureSpec);
                final ViewGroup container = (ViewGroup) contentView;

                for (int innerI = 0; innerI < container.getChildCount(); innerI++) {
                    final View innerChild = container.getChildAt(innerI);
                    innerChild.measure(widthMeasureSpec,heightMeasureSpec);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Only onAdReady has a body; every other event from the loaded content is ignored.
     */
    public LoadListener callback = new LoadListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onEvent(String event, int src, int trg, Map extraData) {

        }

        @Override
        public void onEventText(String path, int winId, String viewEvent) {

        }

        @Override
        public void onViewShown(View view, Map extraData) {

        }

        @Override
        public void onTrack(String path, int winId, int viewId, int trackCode, Map extraData) {

        }

        @Override
        public void onClick(String path, int winId, int viewId, int panelIndex, Map extraData) {

        }

        @Override
        public void onExpose(String path, int winId, int viewId, int panelIndex, Map extraData) {

        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onTouchDown(MotionEvent m, int id, int code) {

        }

        @Override
        public void onTouchUp(MotionEvent m, int id, int code) {

        }

        @Override
        public void onAdReady() {
            try {
                // Bridge floats are truncated to int, so 120.7 becomes 120; all four values are
                // read on the calling thread and captured by the posted runnable.
                int width = (int) sdk.getSdkBridge().getFloatValue("ad_width");
                int height = (int) sdk.getSdkBridge().getFloatValue("ad_height");

                int locationX = (int) sdk.getSdkBridge().getFloatValue("ad_x");
                int locationY = (int) sdk.getSdkBridge().getFloatValue("ad_y");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // attach to the anchor only once, then move to the configured position
                            if(getParent() == null){
                                // A later onAdReady after attachment changes neither size nor
                                // position, because the parent check fails.
                                LayoutParams params = new LayoutParams(width, height);
                                ((ViewGroup)anchorView).addView(FloatingContainer.this, params);
                                // The position is applied as a translation from where the anchor
                                // lays the container out, not as layout margins.
                                setTranslationX(locationX);
                                setTranslationY(locationY);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        }
    };
}
