/*
 * Builds a group element from its XML tag and keeps its children in an ElementSet, which is told
 * this group is its owner before any child is parsed. Show and both hide calls run the base view's
 * step first and then call into the children's set.
 */
package com.zk.adengine.lk_view;

import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_unlock.ElementSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * The "Group" element: its child elements sit inside it and are shown and hidden with it.
 */
public class GroupView extends BaseView {
    public final ElementSet elements;

    public GroupView(EngineContext engine) {
        super(engine);
        elements = new ElementSet(engine);
        elements.setCurrentGroup(this);
    }

    public boolean parseGroup(XmlPullParser parser, String tag) {
        parseAttributes(parser);
        return elements.parseChildren(parser, tag);
    }

    public void attachTo(GroupView parent) {
        parent.addView(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        elements.show();
    }

    @Override
    public void onHide() {
        super.onHide();
        elements.setShown(false);
    }

    @Override
    public void onHideWithReset() {
        super.onHideWithReset();
        elements.setShown(true);
    }
}
