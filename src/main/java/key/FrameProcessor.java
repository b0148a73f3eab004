/*
 * Turns each input frame into one or two outputs. When a frame is already cached, it first emits a
 * blend of the cached frame and the new one, stamped halfway between their timestamps. It then
 * copies the new frame into a texture it owns and emits that copy at the new frame's own
 * timestamp. Blending runs in a FrameBlender delegate with its own texture pool, while the copy
 * and its re-output use this class's pool; both share the output and error listeners.
 */
package key;

import android.content.Context;

import com.oplus.tbl.exoplayer2.comparator_2;
import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import filter.FrameShaderProgram;
import filter.ShaderProgram;

import util.Checks;
import util.Dimensions;
import util.GlHelper;

import java.util.concurrent.Executor;

public class FrameProcessor
  extends FrameShaderProgram
{
  /**
   * Copy of the latest input frame, owned here; null before the first frame and after flush, reset
   * or release.
   */
  public criteria_2 currentResource;
  public final FrameBlender delegate;
  public final boolean highPrecision;
  /**
   * For example, a timestamp factor of 30 gives 1000000 / 30 = 33333 after truncation.
   */
  public final long frameIntervalUs;
  public int frameCount;
  public long lastFrameTimestamp;
  public long lastTimestamp;

  public FrameProcessor(Context context, boolean highPrecision, float scaleFactor, float timestampFactor)
      throws comparator_2
  {
    super(context, 1, highPrecision);
    delegate = new FrameBlender(context, highPrecision, scaleFactor);
    this.highPrecision = highPrecision;
    frameIntervalUs = (long) (1000000F / timestampFactor);
    // -9223372036854775807L marks an unset timestamp
    lastTimestamp = -9223372036854775807L;
    lastFrameTimestamp = -9223372036854775807L;
  }

  private boolean hasCachedFrame(long timestampUs) {
    return currentResource != null;
  }

  /**
   * The input frame is handed back through onInputFrameProcessed at the end of queueInputFrame, so
   * its pixels are drawn into the texture held here for the next blend. Failures go to onError
   * rather than being thrown.
   */
  private void cacheInputFrame(creator_2 glObjects, criteria_2 frame, long timestampUs) {
    try {
      if (currentResource == null) {
        currentResource = glObjects.a(GlHelper.createTexture(frame.action, frame.adapter,
            highPrecision), frame.action,
            frame.adapter);
      }
      criteria_2 outputFrame = (criteria_2)Checks.checkNotNull(currentResource);
      // A frame whose action or adapter differs from the cached texture's gets abstract__5()
      // called on the old texture, and a texture of the new size replaces it.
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
   * Draws the cached copy into a texture from this class's pool and emits it at
   * lastFrameTimestamp, which cacheInputFrame has just set to the new frame's timestamp.
   */
  private void outputCachedFrame(creator_2 glObjects) {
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
   * The working size comes from delegate.configure applied to the cached frame. Both TimedFrames
   * carry the same midpoint timestamp, and errors go through the delegate's error listener, which
   * is the one set here.
   */
  private void outputBlendedFrame(creator_2 glObjects, criteria_2 frame, long timestampUs)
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
      TimedFrame prevAddVideoFrameInfo = new TimedFrame(outputFrame, timestampUs);
      TimedFrame upcomingAddVideoFrameInfo = new TimedFrame(frame, timestampUs);
      FramePair compositorFrameInfo = new FramePair(prevAddVideoFrameInfo, upcomingAddVideoFrameInfo);
      delegate.blendFrames(compositorFrameInfo, inputFrame);
      delegate.getOutputListener().onOutputFrameAvailable(inputFrame, timestampUs);
      lastTimestamp = timestampUs;
      return;
    } catch (comparator_2 | GlHelper.GlOperationException  e) {
      delegate.onError(e);
    }
  }

  /**
   * Used by flush and reset, so the next input is not blended with a frame cached before them.
   */
  private void resetState() {
    try {
      if (false) {
        throw (GlHelper.GlOperationException) null;
      }
      if (currentResource != null) {
        currentResource.abstract__5();
        currentResource = null;
      }
    }
    catch (GlHelper.GlOperationException exception) {
      onError(exception);
    }

    lastTimestamp = -9223372036854775807L;
    lastFrameTimestamp = -9223372036854775807L;
    frameCount = 0;
  }


  /**
   * Emitted frames come from both pools, blends from the delegate's and copies from this one's, so
   * each release goes to both.
   */
  @Override
  public void releaseOutputFrame(criteria_2 frame) {
    delegate.releaseOutputFrame(frame);
    super.releaseOutputFrame(frame);
  }

  @Override
  public void setInputListener(ShaderProgram.FrameInputListener listener) {
    super.setInputListener(listener);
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
   * Example: a cached frame at 1000 us and a new one at 3000 us emit a blend at 1000 + 2000 / 2 =
   * 2000 us, then the new frame at 3000 us. The blend must run before cacheInputFrame overwrites
   * the cache.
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

  @Override
  public void reset() {
    super.reset();
    delegate.reset();
    resetState();
  }

  /**
   * Here a failure releasing the cache is thrown as comparator_2 instead of going to onError.
   */
  @Override
  public void release()
      throws comparator_2 {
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
}
