package util;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Small GL ES 2 helpers for the frame programs. Failures surface as GlOperationException.
 */
public final class GlHelper {
  /** GL ES 3 internal format and type of half-float textures, used for high precision. */
  private static final int GL_RGBA16F = 0x881A;
  private static final int GL_HALF_FLOAT = 0x140B;

  private GlHelper() {
  }

  /**
   * Thrown when a GL call reports an error.
   */
  public static final class GlOperationException extends RuntimeException {
    public GlOperationException(String message) {
      super(message);
    }
  }

  public static int createTexture(int width, int height, boolean highPrecision) {
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, highPrecision ? GL_RGBA16F : GLES20.GL_RGBA, width, height, 0,
        GLES20.GL_RGBA, highPrecision ? GL_HALF_FLOAT : GLES20.GL_UNSIGNED_BYTE, null);
    checkGlError();
    return ids[0];
  }

  /**
   * Binds the framebuffer and sets the viewport to its size.
   */
  public static void focusFramebuffer(int framebufferId, int width, int height) {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    GLES20.glViewport(0, 0, width, height);
    checkGlError();
  }

  public static void clearFramebuffer() {
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    checkGlError();
  }

  /**
   * A full-screen quad as a triangle strip, four (x, y, z, w) vertices.
   */
  public static float[] getQuadVertices() {
    return new float[] {
        -1, -1, 0, 1,
        1, -1, 0, 1,
        -1, 1, 0, 1,
        1, 1, 0, 1};
  }

  public static float[] createIdentityMatrix() {
    float[] matrix = new float[16];
    Matrix.setIdentityM(matrix, 0);
    return matrix;
  }

  public static void checkGlError() {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      StringBuilder message = new StringBuilder("GL error 0x").append(Integer.toHexString(error));
      while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
        message.append(", 0x").append(Integer.toHexString(error));
      }
      throw new GlOperationException(message.toString());
    }
  }
}
