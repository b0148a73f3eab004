/*
 * The pool holds a single texture. The shader pair is the same as FrameShaderProgram's, but
 * uTransformationMatrix and uAlphaScale are set again for every drawn frame. queueInputFrame is
 * overridden to do nothing and drawTexture always throws, so the base class's per-frame path
 * cannot draw. blendFrames renders into the texture its caller passes in, not into the pool.
 */
package key;

import android.content.Context;
import android.opengl.GLES20;

import com.oplus.tbl.exoplayer2.comparator_2;
import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import filter.BaseShaderProgram;
import filter.BlendSettings;
import filter.MatrixCalculator;

import util.Checks;
import util.CompiledProgram;
import util.Dimensions;
import util.GlHelper;

import java.io.IOException;

/**
 * Draws the earlier frame of a pair at full alpha and the later one over it at alpha scaleFactor.
 * Like GlFrameRenderer.ShaderRenderer, it is driven only through blendFrames.
 */
public final class FrameBlender extends BaseShaderProgram
{
  public final MatrixCalculator geometry;
  public final BlendSettings fullAlpha;
  public final BlendSettings blendAlpha;
  public CompiledProgram program;

  public FrameBlender(Context context, boolean useHighPrecision, float scaleFactor)
      throws comparator_2
  {
    // A pool capacity of 1 means the base class would hold at most one output texture.
    super(useHighPrecision, 1);
    geometry = new MatrixCalculator();
    fullAlpha = new BlendSettings.Builder().build();
    blendAlpha = new BlendSettings.Builder().setAlphaScale(scaleFactor).build();
    try {
      program = new CompiledProgram(context, "shaders/vertex_shader_transformation_es2.glsl", "shaders/fragment_shader_alpha_scale_es2.glsl");
      program.setBufferAttribute("aFramePosition", GlHelper.getQuadVertices(), 4);
      program.setFloatsUniform("uTexTransformationMatrix", GlHelper.createIdentityMatrix());
    } catch (IOException | GlHelper.GlOperationException exception) {
      throw new comparator_2(exception);
    }
  }

  @Override
  public Dimensions configure(int width, int height) {
    return new Dimensions(width, height);
  }

  @Override
  public void queueInputFrame(creator_2 glObjects, criteria_2 inputFrame, long timestampUs) {
  }

  @Override
  public void drawTexture(int textureId, long timestampUs) throws comparator_2 {
    throw new comparator_2(new UnsupportedOperationException());
  }

  public void blendFrames(FramePair pair, criteria_2 output) {
    GlHelper.focusFramebuffer(output.access, output.action, output.adapter);
    // The output size must be set before drawFrame runs, because computeMatrix reads it; until it
    // is set, computeMatrix returns identity.
    geometry.setOutputSize(new Dimensions(output.action, output.adapter));
    GlHelper.clearFramebuffer();
    CompiledProgram program = (CompiledProgram) Checks.checkNotNull(this.program);
    program.use();
    GLES20.glEnable(GLES20.GL_BLEND);
    // Colour becomes src*srcAlpha + dst*(1-srcAlpha). For example, with scaleFactor 0.25 the later
    // frame adds 25% of its colour and keeps 75% of the earlier frame. Alpha becomes src +
    // dst*(1-srcAlpha), so the earlier frame's full alpha stays 1.
    GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GlHelper.checkGlError();
    // Order matters: the earlier frame, at alpha 1, fully covers the cleared buffer first, and
    // only then is the later one blended over it.
    drawFrame(pair.previous.frame, fullAlpha);
    drawFrame(pair.next.frame, blendAlpha);
    // Blending is switched off again so that later drawing in the same GL context does not blend.
    GLES20.glDisable(GLES20.GL_BLEND);
    GlHelper.checkGlError();
  }

  private void drawFrame(criteria_2 frame, BlendSettings settings) {
    // The frame's abstract__5 value is bound as the sampler's texture on unit 0.
    program.setSamplerUniform("uTexSampler", frame.abstract__5, 0);
    // The matrix is computed separately for each frame, so frames of different sizes are each
    // fitted to the output by their own aspect ratio.
    program.setFloatsUniform("uTransformationMatrix", geometry.computeMatrix(new Dimensions(frame.action, frame.adapter), settings));
    program.setFloatUniform("uAlphaScale", settings.alphaScale);
    program.bindAttributesAndUniforms();
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    GlHelper.checkGlError();
  }

  @Override
  public void release() throws comparator_2 {
    super.release();
    try {
      // The null check lets release run even when program is null.
      if (program != null) {
        program.delete();
      }
    } catch (GlHelper.GlOperationException exception) {
      throw new comparator_2(exception);
    }
  }
}
