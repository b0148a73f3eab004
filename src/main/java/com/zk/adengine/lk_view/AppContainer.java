package com.zk.adengine.lk_view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The root view of one piece of content; elements sit at their own x and y.
 */
public class AppContainer extends ViewGroup {

    public AppContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BaseView.measureChildren(this, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        BaseView.layoutChildren(this);
    }
}
