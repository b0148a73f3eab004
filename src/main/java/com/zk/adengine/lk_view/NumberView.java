/*
 * Shows the integer value of the "number" expression as a row of digit bitmaps. parseNumber
 * derives ten image names from src, loads them and registers this view as an expression listener.
 * A change to "number" resizes the view to the summed digit widths and tallest digit height, and
 * draw paints the digits left to right. onSetAlpha applies alpha through a paint created on first
 * use.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

public class NumberView extends BaseView {

    public String prefix;
    public com.zk.adengine.lk_interfaces.ImageResource digits[];
    public String suffix;
    public com.zk.adengine.lk_expression.Expression numberExpression;
    public Paint paint;

    public NumberView(com.zk.adengine.lk_sdk.EngineContext engine) {
        super(engine);
        paint = null;
        digits = new com.zk.adengine.lk_interfaces.ImageResource[10];
    }

    private void updateSize() {
        String s;
        int i;
        int j;
        int k;
        try {
            Integer inte = (int) (numberExpression.getValue());
            // The float is truncated toward zero and the sign dropped, so -42.7 shows as "42".
            s = String.valueOf(inte).replace("-", "");
            i = 0;
            j = 0;
            k = 0;

            while (i < s.length()) {
                // Subtracting 48, the code of '0', turns a digit character into its index; a slot
                // left null by loading makes this throw, which skips the resize.
                com.zk.adengine.lk_interfaces.ImageResource image = digits[s.charAt(i) - 48];
                // Digits of 10x20 and 12x22 give a 22x22 view.
                j += image.getWidth();
                if (k < image.getHeight())
                    k = image.getHeight();
                i++;
            }
            setSize(j, k);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onExpressionChanged(String s, float f) {
        // "number" changes are not passed to the superclass.
        if (s.equals("number"))
            updateSize();
        else
            super.onExpressionChanged(s, f);
    }

    public boolean parseNumber(XmlPullParser xpp, String s) {
        parseAttributes(xpp);
        try {
            String src = xpp.getAttributeValue(null, "src");
            // "num.png" gives prefix "num" and suffix ".png", so the images are "num_0.png" to
            // "num_9.png"; without a dot substring throws and no digits load, but children are
            // still parsed.
            int k = src.lastIndexOf('.');
            prefix = src.substring(0, k);
            suffix = src.substring(k);
            numberExpression = new com.zk.adengine.lk_expression.Expression(engine, "number", xpp.getAttributeValue(null, "number"), 0.0F, null, false);
            for (int l = 0; l < 10; l++)
                try {
                    digits[l] = engine.loadImage(prefix + '_' + l + suffix, this, 3);
                } catch (Exception exception) {
                    // Stopping at the first failure leaves that slot and all later ones null.
                    break;
                }

            numberExpression.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseChildren(xpp, s);
    }

    @Override
    public void draw(Canvas canvas) {
        int i;
        int j;
        try {
            int index = (int) numberExpression.getValue();
            String number = String.valueOf(index).replace("-", "");
            i = 0;
            j = 0;
            while (i < number.length()) {
                Bitmap bitmap = digits[number.charAt(i) - 48].getBitmap();
                // A digit with no bitmap yet is skipped without advancing x, so the following
                // digits shift left.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, j, 0.0F, paint);
                    j += bitmap.getWidth();
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSetAlpha(int alpha) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // Alpha is clamped to 0..255, and returning true tells View that this view applies the
        // alpha itself.
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 255)
            alpha = 255;
        paint.setAlpha(alpha);
        return true;
    }

}
