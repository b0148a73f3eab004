package com.zk.adengine.lk_view;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One particle of a burst: its path (start, two control points, end), how far along it is and
 * its size and alpha. ParticleEffect moves it.
 */
public class Particle {
    public float range;
    public float progress;
    public float x;
    public float y;
    public float size;
    public float alpha;
    public Point startPoint;
    public Point endPoint;
    public Point controlPoint1;
    public Point controlPoint2;
    public final Rect bounds = new Rect();
}
