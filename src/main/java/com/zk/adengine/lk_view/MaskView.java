/*
 * Combines a target BitmapView's image with a mask image in an offscreen ARGB_8888 buffer, using a
 * transfer mode named in XML. parseMask reads attributes, loads the mask through loadMask, builds
 * the paint and allocates a buffer sized to the target; updateMask then redraws that buffer and
 * needs parseMask to have succeeded first, since it dereferences maskedBuffer and frame.
 * getMaskedBitmap hands out the result.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

public class MaskView extends BaseView {

    public String src;
    public Bitmap maskedBitmap;
    public int align;
    public com.zk.adengine.lk_interfaces.ImageResource maskedBuffer;
    public Paint maskPaint;
    public Canvas maskCanvas;
    public BitmapView target;

    public com.zk.adengine.lk_interfaces.ImageResource frame;

    public MaskView(com.zk.adengine.lk_sdk.EngineContext engine, BitmapView targetView) {
        super(engine);
        target = targetView;
    }

    private boolean loadMask() {
        try {
            frame = engine.loadImage(src, target, 3);

            // If either dimension is zero the view takes the mask image's size, so a 120x80 mask
            // gives a 120x80 view.
            if (width.getValue() == 0.0F || height.getValue() == 0.0F)
                setSize(frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onExpressionChanged(String expressionName, float value) {
        super.onExpressionChanged(expressionName, value);
        // Absolute masks depend on the target's translation, so every expression change repaints
        // the target; other masks repaint only on width or height.
        if (align == 1 || expressionName.equals("width") || expressionName.equals("height"))
            target.invalidate();
    }

    public boolean parseMask(XmlPullParser parser, String tag) {
        parseAttributes(parser);
        src = parser.getAttributeValue(null, "src");
        String xfermode = parser.getAttributeValue(null, "xfermode");
        String alignValue = parser.getAttributeValue(null, "align");
        // A missing value or anything other than "absolute" gives 0.
        if (alignValue != null && alignValue.equals("absolute"))
            align = 1;
        else
            align = 0;
        if (!loadMask())
            return false;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(com.zk.adengine.lk_util.XfermodeUtils.getXfermode(xfermode));
        // The buffer uses the target size at parse time, truncated to int.
        maskedBuffer = engine.callback.createBitmapView((int) target.width.getValue(), (int) target.height.getValue(), android.graphics.Bitmap.Config.ARGB_8888);
        return true;
    }

    public void updateMask() {
        Bitmap bitmap = maskedBuffer.getBitmap();
        if (bitmap == null) {
            return;
        }
        // A new Canvas is built only when the buffer returns a different Bitmap instance.
        if (bitmap != maskedBitmap) {
            maskedBitmap = bitmap;
            maskCanvas = new Canvas(maskedBitmap);
        }
        // Clearing to transparent keeps earlier frames from building up in the reused buffer.
        maskedBitmap.eraseColor(0);
        Bitmap targetBitmap = target.getBitmap();
        if (targetBitmap != null)
            maskCanvas.drawBitmap(targetBitmap, null, target.bounds, null);
        // save and restore keep the translate and rotate from piling up on the reused canvas
        // across calls.
        maskCanvas.save();
        if (align == 1)
            maskCanvas.translate(x.getValue() - target.getTranslationX(), y.getValue() - target.getTranslationY());
        else
            maskCanvas.translate(x.getValue(), y.getValue());
        maskCanvas.rotate(rotation.getValue(), pivotX.getValue(), pivotY.getValue());
        Bitmap frameBitmap = frame.getBitmap();
        if (frameBitmap != null)
            maskCanvas.drawBitmap(frameBitmap, null, bounds, maskPaint);
        maskCanvas.restore();
    }

    public int getMaskAlign() {
        return align;
    }

    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }
}
