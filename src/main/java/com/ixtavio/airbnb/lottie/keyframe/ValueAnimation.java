/*
 * Supplies the value of an animated property. getValueAt packs the frame range, start and end
 * values and the three progress figures into the instance's ValueCache and passes it to getValue.
 * By default getValue ignores the cache and returns the fixed value given at construction;
 * subclasses can override getValue to compute a result from the cache instead.
 */
package com.ixtavio.airbnb.lottie.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.ixtavio.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class ValueAnimation<T> {
   private final ValueCache<T> cache = new ValueCache();
   @Nullable
   private BaseKeyframeAnimation<?, ?> keyframe;
   @Nullable
   protected T value = null;

   public ValueAnimation() {
      this.value = null;
   }

   @Nullable
   @RestrictTo(RestrictTo.Scope.LIBRARY)
   public final T getValueAt(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float progress, float overallProgress) {
      return this.getValue(this.cache.create(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, progress, overallProgress));
   }

   public ValueAnimation(@Nullable T value) {
      this.value = value;
   }

   @RestrictTo(RestrictTo.Scope.LIBRARY)
   public final void setKeyframe(@Nullable BaseKeyframeAnimation<?, ?> keyframe) {
      this.keyframe = keyframe;
   }

   @Nullable
   public T getValue(ValueCache<T> cache) {
      return this.value;
   }
}
