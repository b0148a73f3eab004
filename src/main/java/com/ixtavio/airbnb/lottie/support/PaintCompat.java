/*
 * Applies an optional blend mode to a Paint. On Android Q and later it uses the platform BlendMode
 * API; on older releases it falls back to a PorterDuff transfer mode. The boolean result tells the
 * caller whether the requested mode could actually be applied.
 */
package com.ixtavio.airbnb.lottie.support;

import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.util.Pair;

public final class PaintCompat {
   private static final ThreadLocal<Pair<Rect, Rect>> rectPairCache = new ThreadLocal();

   public static boolean applyBlendMode(@NonNull Paint paint, @Nullable LottieBlendMode lottieBlendMode) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         Object blendMode = null;
         if (lottieBlendMode != null) {
            blendMode = BlendModeHelper.BlendModeApi.toBlendMode(lottieBlendMode);
         }
         // On API 29 and later, a null mode clears the paint's blend mode. Either way the call is
         // reported as applied.
         BlendModeApi.setBlendMode(paint, blendMode);
         return true;
      } else if(lottieBlendMode != null) {
         PorterDuff.Mode porterDuffMode = BlendModeHelper.toPorterDuffMode(lottieBlendMode);
         PorterDuffXfermode porterDuffXfermode = porterDuffMode == null?null:new PorterDuffXfermode(porterDuffMode);
         paint.setXfermode(porterDuffXfermode);
         // Returns false when the mode has no PorterDuff equivalent. In that case the xfermode is
         // cleared rather than left at its previous setting.
         return porterDuffMode != null;
      } else {
         paint.setXfermode(null);
         return true;
      }
   }

   @RequiresApi(29)
   public static class BlendModeApi {
      @DoNotInline
      public static void setBlendMode(Paint paint, Object blendMode) {
         paint.setBlendMode((BlendMode)blendMode);
      }
   }
}
