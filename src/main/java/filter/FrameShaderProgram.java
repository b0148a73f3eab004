/*
 * The constructor compiles the shader pair once and fixes every uniform except the sampler: quad
 * vertices, identity texture and position matrices, and alpha 1. BaseShaderProgram.queueInputFrame
 * first asks configure for the output size, then focuses a pooled framebuffer and calls
 * drawTexture. drawTexture only binds the input texture and draws the quad.
 */
package filter;

import android.content.Context;

import com.oplus.tbl.exoplayer2.comparator_2;

import util.CompiledProgram;
import util.Dimensions;
import util.GlHelper;

import java.io.IOException;

/**
 * Copies each input frame unchanged (same size, full alpha) into its output texture.
 */
public class FrameShaderProgram extends BaseShaderProgram {
  private final CompiledProgram program;

  public FrameShaderProgram(Context context, int poolCapacity, boolean highPrecision) throws comparator_2 {
    super(highPrecision, poolCapacity);
    try {
      program = new CompiledProgram(context, "shaders/vertex_shader_transformation_es2.glsl", "shaders/fragment_shader_alpha_scale_es2.glsl");
      program.setBufferAttribute("aFramePosition", GlHelper.getQuadVertices(), 4);
      // Both matrices are identity, so texture coordinates and positions pass through unchanged.
      program.setFloatsUniform("uTexTransformationMatrix", GlHelper.createIdentityMatrix());
      program.setFloatsUniform("uTransformationMatrix", GlHelper.createIdentityMatrix());
      program.setFloatUniform("uAlphaScale", 1f);
    } catch (IOException | GlHelper.GlOperationException e) {
      // IOException and GL errors are wrapped in comparator_2, the only checked type callers of
      // this constructor handle.
      throw new comparator_2(e);
    }
  }

  @Override
  public Dimensions configure(int inputWidth, int inputHeight) {
    // Because the output size equals the input size, the pool recreates its textures only when the
    // input size changes.
    return new Dimensions(inputWidth, inputHeight);
  }

  @Override
  public void drawTexture(int inputTextureId, long timestampUs) throws comparator_2 {
    try {
      program.use();
      // The input texture is bound as the sampler on texture unit 0.
      program.setSamplerUniform("uTexSampler", inputTextureId, 0);
      program.bindAttributesAndUniforms();
      android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GlHelper.checkGlError();
    } catch (GlHelper.GlOperationException e) {
      throw new comparator_2(e);
    }
  }

  @Override
  public void release() throws comparator_2 {
    // Pooled textures are deleted first; if that throws, program.delete is not reached.
    super.release();
    try {
      program.delete();
    } catch (GlHelper.GlOperationException e) {
      throw new comparator_2(e);
    }
  }
}
