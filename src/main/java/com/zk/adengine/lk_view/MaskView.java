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

    public MaskView(com.zk.adengine.lk_sdk.EngineContext engine, BitmapView g1) {
        super(engine);
        target = g1;
    }

    private boolean loadMask() {
        boolean flag;
        try {
            frame = engine.loadImage(src, target, 3);

            // A zero width or height takes the frame image's size.
            if (width.getValue() == 0.0F || height.getValue() == 0.0F)
                setSize(frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            flag = false;
            return flag;
        }
        return true;
    }

    @Override
    public void onExpressionChanged(String s, float f) {
        super.onExpressionChanged(s, f);
        // In absolute mode any expression change can move the mask, so the target always redraws.
        if (align == 1 || s.equals("width") || s.equals("height"))
            target.invalidate();
    }

    public boolean parseMask(XmlPullParser xmlpullparser, String s) {
        parseAttributes(xmlpullparser);
        src = xmlpullparser.getAttributeValue(null, "src");
        String s1 = xmlpullparser.getAttributeValue(null, "xfermode");
        String s2 = xmlpullparser.getAttributeValue(null, "align");
        if (s2 != null && s2.equals("absolute"))
            align = 1;
        else
            align = 0;
        // On failure nothing else is set up, so maskPaint and maskedBuffer stay null.
        if (!loadMask())
            return false;
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(com.zk.adengine.lk_util.XfermodeUtils.getXfermode(s1));
        maskedBuffer = engine.callback.createBitmapView((int) target.width.getValue(), (int) target.height.getValue(), android.graphics.Bitmap.Config.ARGB_8888);
        return true;
    }

    public void updateMask() {
        Bitmap bitmap = maskedBuffer.getBitmap();
        if (bitmap == null) {
            return;
        }
        // The buffer's bitmap can be replaced, so the canvas is rebuilt only when the bitmap's
        // identity changes.
        if (bitmap != maskedBitmap) {
            maskedBitmap = bitmap;
            maskCanvas = new Canvas(maskedBitmap);
        }
        maskedBitmap.eraseColor(0);
        // The target is drawn first so the xfermode mask combines with its pixels.
        Bitmap bitmap1 = target.getBitmap();
        if (bitmap1 != null)
            maskCanvas.drawBitmap(bitmap1, null, target.bounds, null);
        maskCanvas.save();
        // Absolute align removes the target's translation. For example, x=100 with translationX=40
        // places the mask at 60 in the buffer.
        if (align == 1)
            maskCanvas.translate(x.getValue() - target.getTranslationX(), y.getValue() - target.getTranslationY());
        else
            maskCanvas.translate(x.getValue(), y.getValue());
        maskCanvas.rotate(rotation.getValue(), pivotX.getValue(), pivotY.getValue());
        Bitmap bitmap2 = frame.getBitmap();
        if (bitmap2 != null)
            maskCanvas.drawBitmap(bitmap2, null, bounds, maskPaint);
        maskCanvas.restore();
    }

    public int getMaskAlign() {
        return align;
    }

    public Bitmap getMaskedBitmap() {
        return maskedBitmap;
    }
}
