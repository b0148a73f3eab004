/*
 * Animates a list of particles outward from where each one sits, moving each along a random cubic
 * Bézier curve while its size and alpha shrink by a decay step per update. updateParticles is
 * called once per frame: it gives each new particle a travel range and a path, advances it by the
 * speed, moves its bounds to the curve point, and removes it once its size or alpha reaches zero.
 * A blurred fill Paint is built in the constructor for drawing the particles.
 */
package com.zk.adengine.lk_view;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleEffect {

    public Paint mPaint;
    public Random random = new Random();

    public ParticleEffect() {
        init();
    }

    /**
     * Returns value or its negation with equal chance.
     */
    public final int randomSign(int value) {
        return random.nextBoolean() ? value : -value;
    }

    /**
     * A nonzero type shrinks the bound to a quarter, so below must be at least 4 in that case and
     * at least 1 otherwise, or Random.nextInt throws IllegalArgumentException.
     */
    public final int randomBelow(int below, int type) {

        if (type != 0) {
            return random.nextInt(below / 4);
        } else {
            return random.nextInt(below);
        }

    }


    public Paint getPaint() {
        return mPaint;
    }

    /**
     * Evaluates the cubic Bernstein form (1-t)³p0 + 3(1-t)²t·p1 + 3(1-t)t²·p2 + t³p3, so t=0
     * yields p0 and t=1 yields p3.
     */
    public final Point bezierPoint(float t, Point p0, Point p1, Point p2, Point p3) {
        // 计算贝塞尔曲线上点的坐标
        float oneMinusT = 1.0f - t;
        float tSquare = t * t;
        float oneMinusTSquare = oneMinusT * oneMinusT;
        float oneMinusTCube = oneMinusTSquare * oneMinusT;
        float tCube = tSquare * t;
        Point point = new Point();

        // Each term is added and then truncated to int, so rounding errors add up and the result
        // can drift a few pixels from the exact curve point.
        point.x = (int) (oneMinusTCube * p0.x);
        point.y = (int) (oneMinusTCube * p0.y);

        float p1Factor = oneMinusTSquare * 3.0f * t;
        point.x = (int) (point.x + p1Factor * p1.x);
        point.y = (int) (point.y + p1Factor * p1.y);

        float p2Factor = oneMinusT * 3.0f * tSquare;
        point.x = (int) (point.x + p2Factor * p2.x);
        point.y = (int) (point.y + p2Factor * p2.y);

        point.x = (int) (point.x + tCube * p3.x);
        point.y = (int) (point.y + tCube * p3.y);
        return point;
    }

    /**
     * x is drawn from 0 to radius-1 and y is the truncated square root, so the point lies on or
     * just inside the circle; with radius 5 and x=3, y=4, giving (centerX±3, centerY±4).
     */
    public final Point randomPointOnCircle(int centerX, int centerY, int radius) {
        // 随机生成圆上一点的坐标
        int x, y;
        // 随机生成x坐标
        if (radius <= 0)
            radius = 1;
        // A radius of 0 or less was clamped to 1, which always gives x=0, y=1, a point directly
        // above or below the center.
        x = random.nextInt(radius);
        // 根据勾股定理计算y坐标
        y = (int) Math.sqrt(radius * radius - x * x);
        // 随机确定x和y的正负
        x = centerX + randomSign(x);
        y = centerY + randomSign(y);
        return new Point(x, y); // 返回生成的点的坐标
    }

    /**
     * A particle's progress is in the same units as its range, and progress divided by range is
     * the curve parameter t.
     */
    public void updateParticles(List<Particle> particles, AnimationContext animationContext) {
        if (animationContext == null)
            return;
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            // 如果粒子的运动范围尚未设置，则随机生成
            if (particle.range == 0.0f) {
                // Nonzero type (14 in 15 draws) gives a small range; with maxRadius 80 the bound
                // is 20, so the range is 1 to 5, or 1 to 20 when the type is 0. maxRadius must be
                // at least 16 or nextInt can throw.
                int radius = randomBelow(animationContext.maxRadius / 4, random
                        .nextInt(15)) + 1;// 随机生成圆的半径
                particle.range = radius;
            }

            // The path is chosen only while progress is 0, before the first increment, so each
            // particle keeps one curve for its whole flight.
            if (particle.progress == 0) {

                // Scales the control-point spread by controlScale; the result must be at least 1
                // for random.nextInt below.
                int radius = (int) (animationContext.maxRadius / animationContext.controlScale
                        .getValue());

                Point explodeCenter = new Point((int) particle.x,
                        (int) particle.y);
                particle.startPoint = explodeCenter;
                // 起点为爆炸中心，终点随机取在圆周上
                particle.endPoint = randomPointOnCircle(explodeCenter.x,
                        explodeCenter.y, (int) particle.range);

                // 在起点和终点附近随机生成控制点
                particle.controlPoint1 = randomPointOnCircle(explodeCenter.x,
                        explodeCenter.y, random
                                .nextInt(radius));
                particle.controlPoint2 = randomPointOnCircle(particle.endPoint.x,
                        particle.endPoint.y, random
                                .nextInt(radius));
            }

            // 更新粒子的位置
            particle.progress += (animationContext.speed.getValue());
            // With range 5 and speed 1, t runs 0.2, 0.4 … 1.0 over five updates, ending at
            // endPoint.
            Point currentFrame = bezierPoint(particle.progress
                    / particle.range, particle.startPoint, particle.controlPoint1,
                    particle.controlPoint2, particle.endPoint);

            // 更新粒子的半径和透明度
            if (particle.progress <= particle.range) {
                float decay = animationContext.decay.getValue();
                particle.size -= decay;
                particle.alpha -= decay;
            } else if (particle.progress >= particle.range) {
                // Once progress passes the range, size and alpha are set to 0, so the removal
                // check below drops the particle in this same update.
                particle.progress = 0;
                particle.range = 0;
                particle.size = 0;
                particle.alpha = 0;
            }
            // 更新粒子的绘制区域
            particle.bounds.left = currentFrame.x;
            particle.bounds.top = currentFrame.y;
            particle.bounds.right = particle.bounds.left + (int) particle.size;
            particle.bounds.bottom = particle.bounds.top + (int) particle.size;
            // 移除已经绘制完毕的粒子
            if (particle.size <= 0 || particle.alpha <= 0) {
                // Removing through the iterator lets elements be dropped while the list is being
                // traversed.
                iterator.remove();
            }
        }
    }

    public final void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        // A SOLID blur draws the shape at full opacity and adds a 5-pixel soft halo outside its
        // edge.
        BlurMaskFilter blur = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
        mPaint.setMaskFilter(blur);
    }
}
