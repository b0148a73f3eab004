/*
 * Builds a GL ES 2 program from a vertex shader and a fragment shader, each read as UTF-8 text
 * from the app's assets. It then holds the program's inputs: setters store attribute buffers and
 * uniform values in two maps, and bindAttributesAndUniforms looks up each name's location and
 * uploads everything. glUniform calls act on the program in use, so use() must come before
 * bindAttributesAndUniforms. A failed compile or link deletes the program and throws
 * GlHelper.GlOperationException, and other GL errors become the same exception through
 * GlHelper.checkGlError. delete frees the program.
 */
package util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A linked GL program built from two shader assets. Attribute and uniform values are kept until
 * bindAttributesAndUniforms hands them to GL.
 */
public final class CompiledProgram {
  private final int programId;
  /**
   * Each value is {FloatBuffer, component count}; setting the same name again replaces the earlier
   * entry.
   */
  private final Map<String, Object[]> attributes = new HashMap<>();
  /**
   * Values are a Float, a float[] or an int[] {texture id, unit}, and bindAttributesAndUniforms
   * picks the GL call by this type.
   */
  private final Map<String, Object> uniforms = new HashMap<>();

  public CompiledProgram(Context context, String vertexAssetPath, String fragmentAssetPath) throws IOException {
    String vertex = readAsset(context, vertexAssetPath);
    String fragment = readAsset(context, fragmentAssetPath);
    programId = GLES20.glCreateProgram();
    GlHelper.checkGlError();
    attachShader(GLES20.GL_VERTEX_SHADER, vertex);
    attachShader(GLES20.GL_FRAGMENT_SHADER, fragment);
    GLES20.glLinkProgram(programId);
    int[] status = new int[1];
    GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
    // The info log is read before the program is deleted, because it cannot be read afterwards.
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetProgramInfoLog(programId);
      GLES20.glDeleteProgram(programId);
      throw new GlHelper.GlOperationException("link failed: " + log);
    }
    GlHelper.checkGlError();
  }

  private void attachShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    // On a failed compile both the shader and the program are deleted before the throw, so a
    // failed constructor leaves no program behind.
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetShaderInfoLog(shader);
      GLES20.glDeleteShader(shader);
      GLES20.glDeleteProgram(programId);
      throw new GlHelper.GlOperationException("compile failed: " + log);
    }
    GLES20.glAttachShader(programId, shader);
    // Deleting right after attaching only flags the shader; GL frees it once it is no longer
    // attached to a program.
    GLES20.glDeleteShader(shader);
    GlHelper.checkGlError();
  }

  private static String readAsset(Context context, String path) throws IOException {
    try (InputStream in = context.getAssets().open(path)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      // Reads in 4096-byte chunks until end of stream and decodes the whole asset at once, so a
      // multi-byte UTF-8 character split across two chunks stays intact.
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    }
  }

  public void setBufferAttribute(String name, float[] values, int componentCount) {
    // A direct buffer in native byte order, 4 bytes per float, is needed because
    // glVertexAttribPointer reads client memory. For example, GlHelper's 16-float quad takes 64
    // bytes. The position is reset to 0 so that GL reads from the first value.
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    attributes.put(name, new Object[] {buffer, componentCount});
  }

  public void setFloatsUniform(String name, float[] values) {
    // Cloned, so later changes to the caller's array do not change what gets uploaded.
    uniforms.put(name, values.clone());
  }

  public void setFloatUniform(String name, float value) {
    uniforms.put(name, value);
  }

  /**
   * The texture is bound to the given unit when the uniforms are bound.
   */
  public void setSamplerUniform(String name, int textureId, int unit) {
    uniforms.put(name, new int[] {textureId, unit});
  }

  public void use() {
    GLES20.glUseProgram(programId);
    GlHelper.checkGlError();
  }

  public void bindAttributesAndUniforms() {
    for (Map.Entry<String, Object[]> entry : attributes.entrySet()) {
      int location = GLES20.glGetAttribLocation(programId, entry.getKey());
      GLES20.glEnableVertexAttribArray(location);
      // Stride 0 means the values are tightly packed. The component count, for example 4 for an
      // (x, y, z, w) quad, tells GL how many floats make up one vertex.
      GLES20.glVertexAttribPointer(location, (Integer) entry.getValue()[1], GLES20.GL_FLOAT, false, 0, (FloatBuffer) entry.getValue()[0]);
    }
    for (Map.Entry<String, Object> entry : uniforms.entrySet()) {
      int location = GLES20.glGetUniformLocation(programId, entry.getKey());
      Object value = entry.getValue();
      if (value instanceof int[]) {
        int[] sampler = (int[]) value;
        // Unit n is GL_TEXTURE0 + n, and the sampler uniform receives the unit number, not the
        // texture id. For example, {textureId, 1} binds the texture to unit 1 and sets the sampler
        // to 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + sampler[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sampler[0]);
        GLES20.glUniform1i(location, sampler[1]);
      } else if (value instanceof float[]) {
        float[] floats = (float[]) value;
        // Exactly 16 floats are sent as one column-major 4x4 matrix, without transposing. Any
        // other length is sent as an array of that many single floats.
        if (floats.length == 16) {
          GLES20.glUniformMatrix4fv(location, 1, false, floats, 0);
        } else {
          GLES20.glUniform1fv(location, floats.length, floats, 0);
        }
      } else {
        // Any other value was stored by setFloatUniform, so it is a boxed Float.
        GLES20.glUniform1f(location, (Float) value);
      }
    }
    GlHelper.checkGlError();
  }

  public void delete() {
    GLES20.glDeleteProgram(programId);
    GlHelper.checkGlError();
  }
}
