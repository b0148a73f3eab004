/*
 * Base of the engine's element views. Position, size, rotation and pivot are each an Expression
 * built from the tag's attributes; when one changes, the bounds are updated and a relayout is
 * posted. onMeasure sizes the element and grows a missing width or height to cover its children.
 * onLayout applies rotation and pivot and places each child at its own x and y; AppContainer
 * shares the measureChildren and layoutChildren helpers. ElementView moves work by translation,
 * and visibility and active values map 0 to off.
 */
package com.zk.adengine.lk_view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.bitmap.BitmapListener;
import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdk.interfaces.ElementView;

import org.xmlpull.v1.XmlPullParser;

/**
 * An element of the engine content: a view group placed at x, y with size width x height, all
 * expressions of the content's variables (attributes x, y, w, h, angle, centerX, centerY).
 */
public abstract class BaseView extends ViewGroup implements ElementView, Expression.Listener, BitmapListener {
    public final EngineContext engine;
    public String name;
    public Expression x;
    public Expression y;
    public Expression width;
    public Expression height;
    public Expression rotation;
    public Expression pivotX;
    public Expression pivotY;
    /**
     * Spans 0,0 to the current width and height, truncated to ints, and is refreshed whenever an
     * expression changes.
     */
    public final Rect bounds = new Rect();

    public BaseView(EngineContext engine) {
        super(engine.context);
        this.engine = engine;
        setWillNotDraw(false);
        // Parsing with no parser gives every expression no text, so each field is set before any
        // XML is read.
        parseAttributes(null);
    }

    public void parseAttributes(XmlPullParser parser) {
        name = attribute(parser, "name");
        // Each expression is named for the view property it drives, e.g. attribute w feeds
        // "width".
        x = expression(parser, "x", "x");
        y = expression(parser, "y", "y");
        width = expression(parser, "w", "width");
        height = expression(parser, "h", "height");
        rotation = expression(parser, "angle", "rotation");
        pivotX = expression(parser, "centerX", "pivotX");
        pivotY = expression(parser, "centerY", "pivotY");
        updateBounds();
    }

    private static String attribute(XmlPullParser parser, String attr) {
        return parser == null ? null : parser.getAttributeValue(null, attr);
    }

    private Expression expression(XmlPullParser parser, String attr, String property) {
        // This view is passed as the Expression.Listener, so value changes arrive at
        // onExpressionChanged.
        return new Expression(engine, property, attribute(parser, attr), 0f, this, false);
    }

    /**
     * Skips whatever the element holds up to its end tag; elements with children override this.
     */
    public boolean parseChildren(XmlPullParser parser, String endTag) {
        try {
            // Depth starts at 1 for the element's own start tag. In <A><B/></A>, B raises it to 2,
            // B's end lowers it to 1 and A's end to 0, and the method returns true when that
            // closing tag's name equals endTag.
            int depth = 1;
            while (depth > 0) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    // Running out of document before the closing tag is a failure.
                    return false;
                } else if (event == XmlPullParser.START_TAG) {
                    depth++;
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                }
            }
            return endTag.equals(parser.getName());
        } catch (Exception e) {
            return false;
        }
    }

    /** Fixes the size, e.g. to that of the element's image. */
    public void setSize(float w, float h) {
        // Fixed expressions replace any parsed w and h, e.g. setSize(64, 32) makes the element 64
        // by 32.
        width = new Expression(engine, "width", String.valueOf(w), w, this, true);
        height = new Expression(engine, "height", String.valueOf(h), h, this, true);
        // One notification is enough: it rebuilds the bounds from both new sizes and queues one
        // refresh.
        onExpressionChanged("width", w);
    }

    @Override
    public void onExpressionChanged(String expressionName, float value) {
        updateBounds();
        // The bounds update at once, while the layout request is posted so it runs on the view's
        // UI thread.
        post(this::refresh);
    }

    private void updateBounds() {
        bounds.set(0, 0, (int) width.getValue(), (int) height.getValue());
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onBitmapChanged(String key, float scale, boolean completed) {
        invalidate();
    }

    public void setClickableMode(String mode) {
    }

    public void setParentGroup(GroupView group) {
        group.addView(this);
    }

    @Override
    public void onMove(float dx, float dy) {
        // Moves by translation, leaving the laid-out x and y untouched.
        setTranslationX(dx);
        setTranslationY(dy);
    }

    @Override
    public void onHideWithReset() {
        onHide();
        // Also clears the translation, returning the element to its laid-out place.
        onMove(0f, 0f);
    }

    @Override
    public void onHide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setActive(float value) {
        // 0 disables the element; any other value enables it.
        setEnabled(value != 0f);
    }

    @Override
    public void setVisibility(float value) {
        setVisibility(value != 0f ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) width.getValue();
        int h = (int) height.getValue();
        measureChildren(this, w, h);
        // A group without w / h takes its children's bounds.
        for (int i = 0; i < getChildCount(); i++) {
            // Every child of an element must be a BaseView; any other view fails this cast.
            BaseView child = (BaseView) getChildAt(i);
            // E.g. with no w, a child at x 10 that measures 50 wide makes the group 60 wide; a set
            // w is kept as is.
            w = width.expression == null ? Math.max(w, (int) child.x.getValue() + child.getMeasuredWidth()) : w;
            h = height.expression == null ? Math.max(h, (int) child.y.getValue() + child.getMeasuredHeight()) : h;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rotation and pivot are reapplied on each layout, so changed angle or center expressions
        // take effect after the posted refresh.
        setRotation(rotation.getValue());
        setPivotX(pivotX.getValue());
        setPivotY(pivotY.getValue());
        layoutChildren(this);
    }

    /** Elements take their own size; other children fill the parent. */
    static void measureChildren(ViewGroup parent, int w, int h) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BaseView) {
                BaseView element = (BaseView) child;
                // Sizes are truncated, so a width of 12.7 measures as 12.
                child.measure(MeasureSpec.makeMeasureSpec((int) element.width.getValue(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) element.height.getValue(), MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    /** Elements sit at their x and y; other children at the origin. */
    static void layoutChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = 0;
            int top = 0;
            if (child instanceof BaseView) {
                left = (int) ((BaseView) child).x.getValue();
                top = (int) ((BaseView) child).y.getValue();
            }
            // Children are placed at truncated x and y with their measured size; any translation
            // from onMove is applied on top of this position.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
