/*
 * Wraps one AdController child view and forwards parsing, preparation, playback, events, sound and
 * attribute queries to it, sizing the child to fill this container. While the controller reports
 * its content as not shown and an image path is set, a bitmap decoded from that path is drawn over
 * the children as a placeholder. The RecycleCallback handed to the controller frees that bitmap
 * and schedules a redraw once the controller calls onFinished.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ViewGroup;

import com.zk.adengine.lk_sdk.interfaces.ViewElement;

import org.xmlpull.v1.XmlPullParser;

/**
 * 对应广告容器view
 *
 */
public class AdContainerView extends ViewGroup implements ViewElement {
    /**
     * Set once in the constructor; setImagePath reads its resourceDir, so the path prefix comes
     * from this config.
     */
    public com.zk.adengine.lk_sdk.EngineConfig config;
    public AdController controller;
    /**
     * Decoded lazily on the first draw that needs the placeholder and reused on later draws until
     * RecycleCallback recycles it and sets it back to null.
     */
    public Bitmap cachedBitmap;

    /**
     * Joins the two strings with no separator, so resourceDir "/res/" plus "bg.png" gives
     * "/res/bg.png", but "/res" plus "bg.png" gives "/resbg.png".
     */
    public	void	setImagePath(String	imagePath)	{
        this.imagePath	=	config.resourceDir	+	imagePath;
    }

    public String imagePath;

    public AdContainerView(com.zk.adengine.lk_sdk.EngineConfig  config) {
        super(config.context);
        this.config= config;
        // The controller is both the delegate for every forwarding method and the only child view,
        // so measuring, layout and drawing all pass through it.
        controller = new AdController(config, new RecycleCallback());
        addView(controller);
    }

    public	void	sendEvent(String	event,	int	index,	String	adid,	String	top,	String	expose)	{
        controller.sendEvent(event, index, adid, top, expose);
    }

    public	void	applyState(boolean	mmShow,	boolean	isCache)	{
        controller.applyState(mmShow, isCache);
    }

    public boolean parse(XmlPullParser pullParser, String attrName)
    {
        // The attribute name is not used; the controller reads the parser by itself.
        return controller.parse(pullParser);
    }
    public void prepare()	{
        controller.prepare();
    }
    /**
     * After this the controller field is null, and every other method dereferences it without a
     * check, so none of them may be called after release.
     */
    public void	release()	{
        if(	controller	!=	null)	{
            controller.release();
            controller	=	null;
        }
    }
    @Override
    public void playAsset(String attriValue) {

        controller.playAsset(attriValue);
    }
    public MediaPlayer getCurMediaplay(){

        return controller.getmMediaPlayer();

    }
    public int getCurPlayCount(){
        return controller.getCurPlayCount();
    }
    public float getCurProcess() {
        return controller.getCurProcess();
    }

    public float getHeightValue() {
        return controller.getHeightValue();
    }

    @Override
    public String getName() {
        return controller.getName();
    }

    public float getWidthValue() {
        return controller.getWidthValue();
    }

    public float getXValue() {
        return controller.getXValue();
    }

    public float getYValue() {
        return controller.getYValue();
    }
    public void refreshAttributes(){
        controller.refreshAttributes();
    }
    @Override
    public void onAdClose(String adId) {

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the child at the origin with this container's measured size, which onMeasure took
        // from the child, so the child fills the container.
        controller.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the parent's specs through unchanged and adopts whatever size the child measures,
        // so this container is always exactly the child's size.
        controller.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(controller.getMeasuredWidth(), controller.getMeasuredHeight());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the placeholder image, when drawn, covers them.
        super.dispatchDraw(canvas);
        if (!controller.contentShown && imagePath != null) {
            if (cachedBitmap == null) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded; the field
                // then stays null and decoding is tried again on the next draw.
                cachedBitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (cachedBitmap != null) {
                // Passing a null source rect scales the whole bitmap to the destination rect,
                // stretching it to the container's measured size.
                canvas.drawBitmap(cachedBitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
            }
        }
    }

    public class RecycleCallback	implements	AdController.Listener{
        @Override
        public void onFinished() {
            // Recycling frees the pixel memory, and nulling the field keeps dispatchDraw from
            // drawing a recycled bitmap.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            // getHandler returns null while the view is not attached to a window, in which case no
            // redraw is scheduled.
            Handler handler = getHandler();
            if(handler	!=	null)	{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 0);
            }
        }

    }

    @Override
    public void onAdEvent(String event){

    }

    public void setVideoMute(boolean isMute) {
        controller.setVideoMute(isMute);
    }
    public void setSound(float sound){
        controller.setSound(sound);
    }

}
