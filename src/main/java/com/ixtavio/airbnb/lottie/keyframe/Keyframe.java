/*
 * Describes one animation segment: a value moving from startValue to endValue between startFrame
 * and endFrame. The curve comes from an optional single interpolator or from a pair of per-axis
 * x/y interpolators. Frame numbers are turned into progress fractions of the owning composition on
 * first use and cached per instance. containsProgress uses those fractions to pick the segment for
 * an overall progress value. Keyframes built without a composition cover the whole 0–1 range, and
 * the cached numeric getters unbox Float or Integer start and end values once.
 */
package com.ixtavio.airbnb.lottie.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.ixtavio.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
   /**
    * This initial value marks the float cache as unfilled. getCachedStartValue and
    * getCachedEndValue compare against it, so a real value equal to it is read again from the
    * boxed field on every call.
    */
   private float cachedStartValue = -3.9876458E6F;
   private float cachedEndValue = -3.9876458E6F;
   /**
    * Plays the same unfilled-marker role for the two Integer caches.
    */
   private int cachedStartIntValue = 784923401;
   private int cachedEndIntValue = 784923401;
   @Nullable
   private final LottieComposition composition;
   @Nullable
   public final T startValue;
   @Nullable
   public T endValue;
   @Nullable
   public final Interpolator interpolator;
   @Nullable
   public final Interpolator xInterpolator;
   @Nullable
   public final Interpolator yInterpolator;
   public final float startFrame;
   @Nullable
   public Float endFrame;
   /**
    * Float.MIN_VALUE means progress has not been computed yet. The first getter call replaces it
    * with the real fraction, which is then reused.
    */
   private float startProgress = Float.MIN_VALUE;
   private float endProgress = Float.MIN_VALUE;
   
   public PointF pathCp1 = null;
   public PointF pathCp2 = null;

   public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
      this.composition = composition;
      this.startValue = startValue;
      this.endValue = endValue;
      this.interpolator = interpolator;
      this.xInterpolator = null;
      this.yInterpolator = null;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   /**
    * Uses none of this instance's state. It returns a composition-less keyframe whose frames run
    * from Float.MIN_VALUE to Float.MAX_VALUE, so its progress range is 0 to 1.
    */
   public Keyframe<T> createKeyframe(T startValue, T endValue) {
      return new Keyframe<>(startValue, endValue);
   }

   public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
      this.composition = composition;
      this.startValue = startValue;
      this.endValue = endValue;
      this.interpolator = null;
      this.xInterpolator = xInterpolator;
      this.yInterpolator = yInterpolator;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   private Keyframe(T currentFrameValue, T frame) {
      this.composition = null;
      this.startValue = currentFrameValue;
      this.endValue = frame;
      this.interpolator = null;
      this.xInterpolator = null;
      this.yInterpolator = null;
      this.startFrame = Float.MIN_VALUE;
      this.endFrame = Float.MAX_VALUE;
   }

   public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
      this.composition = composition;
      this.startValue = startValue;
      this.endValue = endValue;
      this.interpolator = interpolator;
      this.xInterpolator = xInterpolator;
      this.yInterpolator = yInterpolator;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
   }

   public Keyframe(T value) {
      this.composition = null;
      this.startValue = value;
      this.endValue = value;
      this.interpolator = null;
      this.xInterpolator = null;
      this.yInterpolator = null;
      this.startFrame = Float.MIN_VALUE;
      this.endFrame = Float.MAX_VALUE;
   }

   public float getStartProgress() {
      // The fraction is relative to the composition's own start frame. Example: composition start
      // 0, duration 100 frames, startFrame 25 gives 0.25. With no composition the answer is always
      // 0.
      return this.composition == null?0.0F:(this.startProgress == Float.MIN_VALUE?(this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames()):this.startProgress);
   }

   public float getEndProgress() {
      if(this.composition == null) {
         return 1.0F;
      } else {
         // The result is cached after the first call, so assigning the public endFrame later does
         // not move the end progress.
         if(this.endProgress == Float.MIN_VALUE) {
            // A missing endFrame makes the segment run to the end of the composition.
            if(this.endFrame == null) {
               this.endProgress = 1.0F;
            } else {
               float start = this.getStartProgress();
               // Example: startFrame 25, endFrame 50, duration 100 gives start 0.25 plus span
               // 0.25, so end progress is 0.5.
               float span = (this.endFrame.floatValue() - this.startFrame) / this.composition.getDurationFrames();
               this.endProgress = start + span;
            }
         }

         return this.endProgress;
      }
   }

   public boolean containsProgress(@FloatRange(
      from = 0.0D,
      to = 1.0D
   ) float progress) {
      // The range is half-open. Progress 0.5 at a boundary belongs to the next keyframe, not to
      // the one ending at 0.5.
      return progress >= this.getStartProgress() && progress < this.getEndProgress();
   }

   public boolean isHold() {
      // A hold keyframe has no interpolator of any kind, so its value jumps rather than blends.
      return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
   }

   public float getCachedStartValue() {
      if(this.cachedStartValue == -3.9876458E6F) {
         // The cast requires startValue to be a non-null Float. Any other type throws
         // ClassCastException, and null fails on unboxing.
         this.cachedStartValue = (Float)this.startValue;
      }

      return this.cachedStartValue;
   }

   public float getCachedEndValue() {
      if(this.cachedEndValue == -3.9876458E6F) {
         this.cachedEndValue = (Float)this.endValue;
      }

      return this.cachedEndValue;
   }

   public int getCachedStartIntValue() {
      if(this.cachedStartIntValue == 784923401) {
         // Requires startValue to be a non-null Integer, for the same reason as the float getters.
         this.cachedStartIntValue = ((Integer)this.startValue).intValue();
      }

      return this.cachedStartIntValue;
   }

   public int getCachedEndIntValue() {
      if(this.cachedEndIntValue == 784923401) {
         this.cachedEndIntValue = ((Integer)this.endValue).intValue();
      }

      return this.cachedEndIntValue;
   }

   @Override
   public String toString() {
      return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
   }
}
