/*
 * setOutputSize holds state between calls, and computeMatrix reads it to build a 4x4 matrix in
 * android.opengl.Matrix layout.
 */
package filter;

import android.opengl.Matrix;

import util.Dimensions;

/**
 * Places an input frame inside the output: scaled to fit whole, centred, keeping its aspect ratio.
 */
public final class MatrixCalculator {
  private Dimensions outputSize;

  public void setOutputSize(Dimensions outputSize) {
    this.outputSize = outputSize;
  }

  public float[] computeMatrix(Dimensions input, BlendSettings settings) {
    float[] matrix = new float[16];
    Matrix.setIdentityM(matrix, 0);
    // The identity matrix is returned until an output size is set, and whenever either height is
    // 0, which avoids dividing by zero.
    if (outputSize == null || input.getHeight() == 0 || outputSize.getHeight() == 0) {
      return matrix;
    }
    float inputAspect = (float) input.getWidth() / input.getHeight();
    float outputAspect = (float) outputSize.getWidth() / outputSize.getHeight();
    // Example: a 1920x1080 input (aspect 1.778) on a 1080x1080 output (aspect 1.0) keeps full
    // width and scales y by 1.0/1.778 = 0.5625, leaving bands above and below.
    if (inputAspect > outputAspect) {
      Matrix.scaleM(matrix, 0, 1f, outputAspect / inputAspect, 1f);
    } else {
      Matrix.scaleM(matrix, 0, inputAspect / outputAspect, 1f, 1f);
    }
    return matrix;
  }
}
