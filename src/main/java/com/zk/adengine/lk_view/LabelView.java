/*
 * Reads a text element's text, color and size into a Paint, sizes the view to the measured text
 * when w or h is zero, and draws the text top-aligned at the view's origin.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * The "Text" element: the text attribute in color (default white) at size px (default 24), sized
 * to the text unless w and h are given.
 */
public class LabelView extends BaseView {
    public String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelView(EngineContext engine) {
        super(engine);
    }

    public boolean parse(XmlPullParser parser, String tag) {
        parseAttributes(parser);
        text = parser.getAttributeValue(null, "text");
        // A missing text attribute becomes empty, so measuring and drawing never see null.
        if (text == null) {
            text = "";
        }
        String color = parser.getAttributeValue(null, "color");
        String size = parser.getAttributeValue(null, "size");
        try {
            paint.setColor(color == null ? Color.WHITE : Color.parseColor(color));
            paint.setTextSize(size == null ? 24f : Float.parseFloat(size));
        } catch (IllegalArgumentException e) {
            return false;
        }
        // If either dimension is zero, both are replaced: the width by the rounded-up text width
        // and the height by descent minus the negative ascent.
        if (width.getValue() == 0f || height.getValue() == 0f) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            setSize((float) Math.ceil(paint.measureText(text)), (float) Math.ceil(metrics.descent - metrics.ascent));
        }
        return parseChildren(parser, tag);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
