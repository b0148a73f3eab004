/*
 * Draws a circular progress ring with a percentage label in its centre, sized from the view's
 * current width and height on every draw. setProgress clamps the value and invalidates, so onDraw
 * repaints a full grey track, then a gold arc from the top whose sweep follows the progress, then
 * the text. The three paints are configured once at construction; only stroke width and text size
 * are recomputed per draw.
 */
package com.meltezo.adbase.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class ProgressRingView extends View {
    private static final int COLOR_GOLD = Color.rgb(248, 199, 22);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;

    public ProgressRingView(Context context) {
        super(context);
        init();
    }

    public ProgressRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.rgb(232, 230, 224));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(COLOR_GOLD);
        textPaint.setColor(Color.rgb(28, 27, 24));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is 8% of the width but never under 6px: width 200 gives 16, while width 50 gives
        // 4, which is raised to 6.
        float strokeWidth = Math.max(6f, getWidth() * 0.08f);
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        // Insets by half the stroke plus 1px so the round-capped stroke stays inside the bounds;
        // with stroke 16 the arc rect runs from 9 to width minus 9.
        float inset = strokeWidth / 2f + 1f;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees starts at twelve o'clock, and the full 360 sweep draws the background track.
        canvas.drawArc(arcRect, -90f, 360f, false, trackPaint);
        if (progress > 0) {
            // Sweep scales linearly and runs clockwise: progress 25 gives 25 * 360 / 100 = 90
            // degrees.
            canvas.drawArc(arcRect, -90f, progress * 360f / 100f, false, progressPaint);
        }
        textPaint.setTextSize(getWidth() * 0.28f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs' middle sits on the view centre.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }

    public void setProgress(int progress) {
        // Keeps the value in 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }
}
