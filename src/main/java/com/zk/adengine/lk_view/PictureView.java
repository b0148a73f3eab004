/*
 * Loads an image element's file through the engine, sizes the view to it when w or h is missing,
 * and collects nested Mask elements while reading up to the closing tag. At draw time, a bitmap
 * the host cached for the current src wins over the loaded file. When a mask is present, the first
 * mask's output is drawn instead. update swaps the source at runtime and asks for a redraw.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zk.adengine.lk_interfaces.ImageResource;
import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The "Image" element: the image file src of the content directory, sized to the image unless w
 * and h are given, optionally cut by nested "Mask" elements.
 */
public class PictureView extends BitmapView implements UpdatableView {
    public String src;
    public ImageResource image;
    public final ArrayList<MaskView> masks = new ArrayList<>();

    public PictureView(EngineContext engine) {
        super(engine);
    }

    public boolean parseImage(XmlPullParser parser, String tag) {
        parseAttributes(parser);
        src = parser.getAttributeValue(null, "src");
        try {
            // A failed load fails the whole parse, so image is non-null by the time the sizing
            // step runs.
            image = engine.loadImage(src, this, 3);
        } catch (Exception e) {
            return false;
        }
        if (width.getValue() == 0f || height.getValue() == 0f) {
            setSize(image.getWidth(), image.getHeight());
        }
        return parseChildren(parser, tag);
    }

    @Override
    public boolean parseChildren(XmlPullParser parser, String endTag) {
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    // The document ended before the closing tag, so the element is incomplete.
                    return false;
                }
                if (event == XmlPullParser.START_TAG && "Mask".equals(parser.getName())) {
                    MaskView mask = new MaskView(engine, this);
                    if (mask.parseMask(parser, "Mask")) {
                        // A mask that fails to parse is dropped. Any other event, including other
                        // tags, is passed over.
                        masks.add(mask);
                    }
                } else if (event == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Bitmap getBitmap() {
        // This uses the same lock as cacheBitmap, so a host thread adding bitmaps cannot race this
        // lookup.
        synchronized (cachedBitmaps) {
            Bitmap cached = cachedBitmaps.get(src);
            if (cached != null) {
                return cached;
            }
        }
        return image == null ? null : image.getBitmap();
    }

    @Override
    public void update(String url) {
        try {
            image = engine.loadImage(url, this, 3);
            // src changes only after a successful load, which keeps the cache key in step with the
            // shown image. A redraw is requested either way.
            src = url;
        } catch (Exception e) {
            // the old image stays
        }
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (!masks.isEmpty()) {
            // Only the first mask is used, and it is refreshed before its bitmap is read.
            MaskView mask = masks.get(0);
            mask.updateMask();
            bitmap = mask.getMaskedBitmap();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        super.draw(canvas);
    }
}
