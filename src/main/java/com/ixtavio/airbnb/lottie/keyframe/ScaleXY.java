/*
 * Holds a mutable x/y scale pair that defaults to 1 on both axes, with a setter and an exact
 * comparison.
 */
package com.ixtavio.airbnb.lottie.keyframe;

public class ScaleXY {
   private float scaleX;
   private float scaleY;

   public ScaleXY() {
      this(1.0F, 1.0F);
   }

   public float getScaleX() {
      return this.scaleX;
   }

   public float getScaleY() {
      return this.scaleY;
   }

   public ScaleXY(float scaleX, float scaleY) {
      this.scaleX = scaleX;
      this.scaleY = scaleY;
   }

   public void setScaleXY(float scaleX, float scaleY) {
      this.scaleX = scaleX;
      this.scaleY = scaleY;
   }

   public boolean equalsScale(float otherScaleX, float otherScaleY) {
      // Uses exact float equality, so scales that differ only by rounding error count as
      // different.
      return this.scaleX == otherScaleX && this.scaleY == otherScaleY;
   }

   @Override
   public String toString() {
      return this.getScaleX() + "x" + this.getScaleY();
   }
}
