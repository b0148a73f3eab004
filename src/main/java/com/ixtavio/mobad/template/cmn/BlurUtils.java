package com.ixtavio.mobad.template.cmn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public final class BlurUtils {
    private BlurUtils() {
    }

    /**
     * A blurred, darkened copy: the bitmap is scaled down by scale, box-blurred with radius
     * (in source pixels) and covered with black of alpha dim (0..255).
     */
    public static Bitmap blur(Context context, Bitmap source, int radius, float scale, int dim) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap out = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius * scale));
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        boxBlur(px, w, h, r, 1, w);
        boxBlur(px, h, w, r, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        new Canvas(out).drawColor(Color.argb(dim, 0, 0, 0));
        return out;
    }

    /**
     * Averages each line of n pixels (step apart) over a window of 2r+1; lines are stride apart.
     */
    private static void boxBlur(int[] px, int n, int lines, int r, int step, int stride) {
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < n; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int c = line[k];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    count++;
                }
                px[base + i * step] = Color.argb(a / count, red / count, g / count, b / count);
            }
        }
    }
}
