/*
 * A layout container built from XML that can refuse touches, lets touches over the engine's view
 * named "jump" bypass it, paints an optional bitmap background and can report its first layout
 * pass to the engine callback. parse reads the attributes, installs the one-shot layout listener,
 * resolves the bg attribute and then parses children. dispatchTouchEvent checks clickable first
 * and then isTouchInJumpArea, which captures the jump bounds on ACTION_DOWN and reuses them for
 * the rest of the gesture.
 */
package com.zk.adengine.lk_view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ClickableView extends BaseView {

	public com.zk.adengine.lk_interfaces.ImageResource backgroundImage;
	//是否可以点击
	public boolean clickable = true;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	public Rect jumpRect = null;

	public ClickableView(com.zk.adengine.lk_sdk.EngineContext engine) {
		super(engine);
	}
	/**
	 * Any other view type, and a null view, fall through to null, so callers must treat null as
	 * having no area.
	 */
	public final Rect getViewBounds(View view) {
		if (view instanceof BaseView) {
			return engine.getViewRect(
					(BaseView) view);
		} else if (view instanceof AdContainerView) {
			return engine.getContainerRect(
					(AdContainerView) view);
		}

		return null;
	}

	/**
	 * 按下时记录 "jump" 视图的区域，判断触点是否落在该区域内
	 */
	public final boolean isTouchInJumpArea(MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			// Bounds are read only on ACTION_DOWN, so MOVE and UP events are tested against the
			// area as it was when the finger went down; if no "jump" view exists the rect is null
			// and the result is false.
			jumpRect = getViewBounds(
					engine.findViewByName("jump"));
		}
		if (jumpRect != null) {
			// Coordinates are truncated to int, so x 10.9 is tested as 10; Rect.contains excludes
			// the right and bottom edges.
			return jumpRect.contains((int) motionevent.getX(),
					(int) motionevent.getY());
		} else {
			return false;
		}
	}

	/**
	 * 设置是否可以点击
	 * @param flag   true||false||toggle
	 */
	@Override
	public void setClickableMode(String flag) {
		// Any other string leaves clickable unchanged, and a null flag throws
		// NullPointerException.
		if (flag.equals("true"))
			clickable = true;
		else if (flag.equals("false"))
			clickable = false;
		else if (flag.equals("toggle"))
			clickable = !clickable;
	}

	public boolean parse(XmlPullParser parser, String endTag) {
		try {
			parseAttributes(parser);

			String viewListener = parser.getAttributeValue(null, "viewlistener");
			initLayoutListener(viewListener);

			String background = parser.getAttributeValue(null, "bg");
			// An empty bg value or an unparseable colour throws here, and the outer catch turns
			// that into a false result.
			if (background != null)
				if (background.charAt(0) == '#')
					setBackgroundColor(Color.parseColor(background));
				else
					backgroundImage = engine.loadImage(background, this, 3);
			return parseChildren(parser, endTag);
		} catch (Exception e) {
			return false;
		}
	}

	public final void initLayoutListener(String viewListener) {
		try {
			if (!TextUtils.isEmpty(viewListener) && "1".equals(viewListener)) {
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							if (engine != null && engine.callback != null) {
								Map map = new HashMap();
								if (!TextUtils.isEmpty(name)) {
									map.put("name", name);
								}
								map.put("type", "onGlobalLayout");
								engine.callback.onViewEvent(
										ClickableView.this, map);
								// The listener removes itself after its first delivery so the
								// event fires once; if the engine or its callback is null it stays
								// registered and tries again on later layout passes.
								getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
								layoutListener = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否响应点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent) {

		if (!clickable) {
			// Returning false handles nothing, so the event is not delivered to this view's
			// children.
			return false;
		}

		// Touches inside the jump area are refused for the same reason.
		if (isTouchInJumpArea(motionevent)) {
			return false;
		} else {
			return super.dispatchTouchEvent(motionevent);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The bitmap is drawn unscaled at the origin before super.draw so children paint over it.
		if (backgroundImage != null && backgroundImage.getBitmap() != null)
			canvas.drawBitmap(backgroundImage.getBitmap(), 0.0F, 0.0F, null);
		super.draw(canvas);
	}

	@Override
	public boolean isClickable() {
		return clickable;
	}

	/**
	 * 界面销毁时调用 删除所有子View
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Children are removed on detach, so reattaching this same instance shows no children.
			if (getChildCount() > 0)
				removeAllViews();
		}catch (Throwable e) {

		}

	}

	@Override
	public void onVisibilityChanged(View view, int i) {
		super.onVisibilityChanged(view, i);
		getVisibility();
	}

	public void setFrameVisibilityChanged(OnFrameVisibilityChangedListener listener) {
	}


	public interface OnFrameVisibilityChangedListener {


	}
}
