/*
 * Emits each input frame plus, once a frame is cached, an in-between frame stamped at the midpoint
 * of the cached and new timestamps. The nested ShaderRenderer draws that in-between frame: the
 * cached copy at full alpha, then the new frame at half alpha over it. The outer class keeps the
 * cached copy in a texture it owns and re-emits it from its own pool, while the renderer draws
 * into a separate pool; both forward to the same output and error listeners. flush, reset and
 * release clear the cache.
 */
package key;

import android.content.Context;
import android.opengl.GLES20;

import com.oplus.tbl.exoplayer2.comparator_2;
import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import filter.BaseShaderProgram;
import filter.BlendSettings;
import filter.FrameShaderProgram;
import filter.MatrixCalculator;
import filter.ShaderProgram;

import util.Checks;
import util.CompiledProgram;
import util.Dimensions;
import util.GlHelper;

import java.io.IOException;
import java.util.concurrent.Executor;

public final class GlFrameRenderer
  extends FrameShaderProgram
{
  /**
   * Copy of the latest input frame, owned here; null before the first frame and after flush, reset
   * or release.
   */
  public criteria_2 currentResource;
  public final ShaderRenderer delegate;
  public final boolean highPrecision;
  public final long frameIntervalUs;
  public int frameCount;
  public long lastFrameTimestamp;
  public long lastTimestamp;

  public GlFrameRenderer(Context context, boolean useHighPrecision, float frameRate)
      throws comparator_2
  {
    super(context, 1, useHighPrecision);
    delegate = new ShaderRenderer(context, useHighPrecision);
    highPrecision = useHighPrecision;
    // For example, a frame rate of 25 gives 1000000 / 25 = 40000.
    frameIntervalUs = (long) (1000000F / frameRate);
    // -9223372036854775807L marks an unset timestamp
    lastTimestamp = -9223372036854775807L;
    lastFrameTimestamp = -9223372036854775807L;
  }

  public final boolean hasCachedFrame(long timestampUs) {
    return currentResource != null;
  }

  /**
   * Draws the cached frame and the new one into a texture from the renderer's pool, sized from the
   * cached frame. It emits that texture through the renderer at the given midpoint, and errors
   * reach the renderer's onError, whose listener is the one set on this object.
   */
  public final void outputBlendedFrame(creator_2 glObjects, criteria_2 frame, long timestampUs)
  {
    try
    {
      if (false) {
        throw (comparator_2) null;
      }
      criteria_2 outputFrame = (criteria_2)Checks.checkNotNull(currentResource);

      Dimensions outputFrameWorkingSize = delegate.configure(outputFrame.action, outputFrame.adapter);
      delegate.texturePool.ensureConfigured(glObjects, outputFrameWorkingSize.getWidth(), outputFrameWorkingSize.getHeight());
      criteria_2 inputFrame = delegate.texturePool.useTexture();
      GlHelper.focusFramebuffer(inputFrame.access, inputFrame.action, inputFrame.adapter);
      GlHelper.clearFramebuffer();
      delegate.draw(outputFrame, frame, inputFrame);
      delegate.getOutputListener().onOutputFrameAvailable(inputFrame, timestampUs);
      lastTimestamp = timestampUs;
      return;
    } catch (comparator_2 | GlHelper.GlOperationException e) {
      delegate.onError(e);
    }
  }

  /**
   * The caller hands the input frame back via onInputFrameProcessed, so its pixels are copied into
   * the texture kept here for the next blend. If action or adapter differ from the cached texture,
   * abstract__5() is called on it and a texture of the new size replaces it.
   */
  private void cacheInputFrame(creator_2 glObjects, criteria_2 frame, long timestampUs) {
    try {
      if (currentResource == null) {
        currentResource = glObjects.a(GlHelper.createTexture(frame.action, frame.adapter,
            highPrecision), frame.action,
            frame.adapter);
      }
      criteria_2 outputFrame = (criteria_2)Checks.checkNotNull(currentResource);
      if ((outputFrame.adapter != frame.adapter) ||
          (outputFrame.action != frame.action)) {
        outputFrame.abstract__5();

        outputFrame = glObjects.a(GlHelper.createTexture(frame.action, frame.adapter, highPrecision),
            frame.action, frame.adapter);
      }
      GlHelper.focusFramebuffer(outputFrame.access, outputFrame.action, outputFrame.adapter);
      GlHelper.clearFramebuffer();

      drawTexture(frame.abstract__5, timestampUs);
      lastFrameTimestamp = timestampUs;
      currentResource = outputFrame;
    }
    catch (comparator_2|GlHelper.GlOperationException exception) {
      onError(exception);
    }
  }

  /**
   * Re-draws the cached copy into a texture from this class's pool and emits it at
   * lastFrameTimestamp, which cacheInputFrame has just set to the new frame's timestamp.
   */
  public final void outputCachedFrame(creator_2 glObjects) {
    try {
      criteria_2 inputFrame = (criteria_2)Checks.checkNotNull(currentResource);
      Dimensions inputFrameWorkingSize = configure(inputFrame.action, inputFrame.adapter);
      texturePool.ensureConfigured(glObjects, inputFrameWorkingSize.getWidth(), inputFrameWorkingSize.getHeight());

      criteria_2 outputFrame = texturePool.useTexture();
      GlHelper.focusFramebuffer(outputFrame.access, outputFrame.action, outputFrame.adapter);
      GlHelper.clearFramebuffer();
      drawTexture(inputFrame.abstract__5, lastFrameTimestamp);
      getOutputListener().onOutputFrameAvailable(outputFrame, lastFrameTimestamp);
      lastTimestamp = lastFrameTimestamp;
    }
    catch (comparator_2|GlHelper.GlOperationException e)
    {
      onError(e);
    }
  }

  /**
   * Frames reach downstream from both pools, so each release is passed to both.
   */
  @Override
  public void releaseOutputFrame(criteria_2 frame) {
    delegate.releaseOutputFrame(frame);
    super.releaseOutputFrame(frame);
  }

  @Override
  public void setInputListener(ShaderProgram.FrameInputListener listener) {
    super.setInputListener(listener);
    // The renderer never receives queued input, so its input callbacks are discarded.
    delegate.setInputListener(new ShaderProgram.FrameInputListener() {});
  }

  @Override
  public void setOutputListener(ShaderProgram.FrameOutputListener listener) {
    super.setOutputListener(listener);
    delegate.setOutputListener(listener);
  }

  @Override
  public void setErrorListener(Executor executor, ShaderProgram.FrameErrorListener listener) {
    super.setErrorListener(executor, listener);
    delegate.setErrorListener(executor, listener);
  }

  /**
   * Example: cached at 1000 us and new at 3000 us emit a blend at 1000 + (3000 - 1000) / 2 = 2000
   * us, then the new frame at 3000 us. The blend must read the cache before cacheInputFrame
   * overwrites it.
   */
  @Override
  public void queueInputFrame(creator_2 glObjects, criteria_2 frame, long timestampUs) {
    frameCount += 1;
    if (hasCachedFrame(timestampUs)) {
      // Blend the cached frame with the new one at the midpoint timestamp.
      outputBlendedFrame(glObjects, frame, lastFrameTimestamp + (timestampUs - lastFrameTimestamp) / 2L);
    }
    cacheInputFrame(glObjects, frame, timestampUs);
    outputCachedFrame(glObjects);
    getInputListener().onInputFrameProcessed(frame);
    if (texturePool.freeTextureCount() > 0) {
      getInputListener().onReadyToAcceptInputFrame();
    }
  }

  @Override
  public void flush() {
    super.flush();
    resetState();
  }

  /**
   * Called by flush and reset, so the first input afterwards starts without a blend.
   */
  public final void resetState() {
    try {
      if (false) {
        throw (GlHelper.GlOperationException) null;
      }
      if (currentResource != null) {
        currentResource.abstract__5();
        currentResource = null;
      }
    }
    catch (GlHelper.GlOperationException exception)
    {
      onError(exception);
    }
    lastTimestamp = -9223372036854775807L;
    lastFrameTimestamp = -9223372036854775807L;
    frameCount = 0;
   }

  @Override
  public void reset() {
    super.reset();
    delegate.reset();
    resetState();
  }

  /**
   * Cache release failures are thrown as comparator_2 here, not sent to onError.
   */
  @Override
  public void release()
      throws comparator_2
  {
    super.release();
    delegate.release();
    try {
      if (false) {
        throw (GlHelper.GlOperationException) null;
      }
      if (currentResource != null) {
        currentResource.abstract__5();
        currentResource = null;
      }
    } catch (GlHelper.GlOperationException exception) {
      throw new comparator_2(exception);
    }
  }

  /**
   * Draws two frames into one target with GL blending. It ignores queued input and rejects
   * drawTexture, so draw is its only rendering path.
   */
  public static final class ShaderRenderer extends BaseShaderProgram
  {
    public final Context context;
    public final MatrixCalculator geometry;
    public final BlendSettings fullAlpha;
    public final BlendSettings halfAlpha;
    public CompiledProgram program;

    /**
     * Loads the transformation vertex shader and the alpha-scale fragment shader, uploads a quad
     * with four components per vertex and sets an identity texture transform. IOException or GL
     * failures are rethrown as comparator_2.
     */
    public ShaderRenderer(Context context, boolean useHighPrecision)
        throws comparator_2
    {
      super(useHighPrecision, 1);
      this.context = context;

      geometry = new MatrixCalculator();
      fullAlpha = new BlendSettings.Builder().build();
      halfAlpha = new BlendSettings.Builder().setAlphaScale(0.5F).build();
      try {
        program = new CompiledProgram(context, "shaders/vertex_shader_transformation_es2.glsl", "shaders/fragment_shader_alpha_scale_es2.glsl");

        program.setBufferAttribute("aFramePosition", GlHelper.getQuadVertices(), 4);
        program.setFloatsUniform("uTexTransformationMatrix", GlHelper.createIdentityMatrix());
      }
      catch (IOException | GlHelper.GlOperationException exception )
      {
        throw new comparator_2(exception);
      }
    }

    @Override
    public Dimensions configure(int width, int height) {
      return new Dimensions(width, height);
    }

    @Override
    public void queueInputFrame(creator_2 glObjects, criteria_2 frame, long timestampUs)
    {
    }

    @Override
    public void drawTexture(int textureId, long timestampUs)
        throws comparator_2
    {
      throw new comparator_2(new UnsupportedOperationException());
    }

    public void draw(criteria_2 previous, criteria_2 next, criteria_2 target)
    {
      // The target is bound and the geometry output size is set first, because drawFrame computes
      // each frame's matrix against it.
      GlHelper.focusFramebuffer(target.access, target.action, target.adapter);

      geometry.setOutputSize(new Dimensions(target.action, target.adapter));
      GlHelper.clearFramebuffer();

      CompiledProgram program = (CompiledProgram)Checks.checkNotNull(this.program);
      program.use();
      GLES20.glEnable(GLES20.GL_BLEND);
      // Colour blends as src*a + dst*(1 - a) and alpha as src + dst*(1 - a). For example, a
      // previous pixel of 0.2 drawn opaque, then a next pixel of 0.8 at alpha 0.5, gives 0.5*0.8 +
      // 0.5*0.2 = 0.5.
      GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GlHelper.checkGlError();

      // Previous is drawn first at full alpha so the half-alpha next frame mixes over it. Blending
      // is switched off afterwards so later draws are unaffected.
      drawFrame(previous, fullAlpha);
      drawFrame(next, halfAlpha);

      GLES20.glDisable(GLES20.GL_BLEND);
      GlHelper.checkGlError();
    }

    /**
     * Binds the frame's texture to unit 0, sets its matrix from the frame's own size and settings,
     * and draws the quad as a four-vertex triangle strip.
     */
    public final void drawFrame(criteria_2 frame, BlendSettings settings)
    {
      CompiledProgram program = (CompiledProgram)Checks.checkNotNull(this.program);
      program.setSamplerUniform("uTexSampler", frame.abstract__5, 0);
      program.setFloatsUniform("uTransformationMatrix", geometry.computeMatrix(new Dimensions(frame.action, frame.adapter), settings));
      program.setFloatUniform("uAlphaScale", settings.alphaScale);
      program.bindAttributesAndUniforms();

      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GlHelper.checkGlError();
    }

    /**
     * The program is deleted only when non-null, and a delete failure becomes comparator_2.
     */
    @Override
    public void release()
        throws comparator_2
    {
      super.release();
      try {
        if (false) {
          throw (GlHelper.GlOperationException) null;
        }
        if (program != null)
          program.delete();
      }
      catch (GlHelper.GlOperationException exception)
      {
        throw new comparator_2(exception);
      }
    }
  }
}
