package filter;

import com.oplus.tbl.exoplayer2.comparator_2;
import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import util.Dimensions;
import util.GlHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A program that draws each input frame once into a texture of its own pool. Subclasses give the
 * output size (configure) and the drawing (drawTexture).
 */
public abstract class BaseShaderProgram implements ShaderProgram {
  public final TexturePool texturePool;
  private FrameInputListener inputListener = new FrameInputListener() {};
  private FrameOutputListener outputListener = (frame, timestampUs) -> {};
  private FrameErrorListener errorListener = error -> {};
  private Executor errorExecutor = Runnable::run;

  public BaseShaderProgram(boolean highPrecision, int poolCapacity) throws comparator_2 {
    this.texturePool = new TexturePool(highPrecision, poolCapacity);
  }

  public abstract Dimensions configure(int inputWidth, int inputHeight);

  public abstract void drawTexture(int inputTextureId, long timestampUs) throws comparator_2;

  @Override
  public void queueInputFrame(creator_2 glObjects, criteria_2 inputFrame, long timestampUs) {
    try {
      Dimensions size = configure(inputFrame.action, inputFrame.adapter);
      texturePool.ensureConfigured(glObjects, size.getWidth(), size.getHeight());
      criteria_2 outputFrame = texturePool.useTexture();
      GlHelper.focusFramebuffer(outputFrame.access, outputFrame.action, outputFrame.adapter);
      GlHelper.clearFramebuffer();
      drawTexture(inputFrame.abstract__5, timestampUs);
      inputListener.onInputFrameProcessed(inputFrame);
      outputListener.onOutputFrameAvailable(outputFrame, timestampUs);
    } catch (comparator_2 | GlHelper.GlOperationException e) {
      onError(e);
    }
  }

  /** Frames that this pool did not hand out are ignored. */
  @Override
  public void releaseOutputFrame(criteria_2 outputFrame) {
    if (texturePool.freeTexture(outputFrame)) {
      inputListener.onReadyToAcceptInputFrame();
    }
  }

  /** The new listener is told once for each free texture. */
  @Override
  public void setInputListener(FrameInputListener listener) {
    inputListener = listener;
    for (int i = 0; i < texturePool.freeTextureCount(); i++) {
      listener.onReadyToAcceptInputFrame();
    }
  }

  @Override
  public void setOutputListener(FrameOutputListener listener) {
    outputListener = listener;
  }

  @Override
  public void setErrorListener(Executor executor, FrameErrorListener listener) {
    errorExecutor = executor;
    errorListener = listener;
  }

  public FrameInputListener getInputListener() {
    return inputListener;
  }

  public FrameOutputListener getOutputListener() {
    return outputListener;
  }

  /** Hands the error to the error listener on its executor. */
  public void onError(Exception e) {
    final comparator_2 error = e instanceof comparator_2 ? (comparator_2) e : new comparator_2(e);
    final FrameErrorListener listener = errorListener;
    errorExecutor.execute(() -> listener.onError(error));
  }

  /** Takes back every texture in use and tells upstream that they are free. */
  @Override
  public void flush() {
    texturePool.freeAll();
    for (int i = 0; i < texturePool.freeTextureCount(); i++) {
      inputListener.onReadyToAcceptInputFrame();
    }
  }

  public void reset() {
    flush();
  }

  @Override
  public void release() throws comparator_2 {
    try {
      texturePool.deleteAll();
    } catch (GlHelper.GlOperationException e) {
      throw new comparator_2(e);
    }
  }

  /**
   * A fixed number of output textures of one size, handed out in turn and given back by the
   * consumer.
   */
  public static final class TexturePool {
    private final boolean highPrecision;
    private final int capacity;
    private final ArrayDeque<criteria_2> free = new ArrayDeque<>();
    private final List<criteria_2> inUse = new ArrayList<>();

    TexturePool(boolean highPrecision, int capacity) {
      this.highPrecision = highPrecision;
      this.capacity = capacity;
    }

    /** (Re)creates the textures when there are none yet or their size differs. */
    public void ensureConfigured(creator_2 glObjects, int width, int height) {
      criteria_2 any = !free.isEmpty() ? free.peek() : inUse.isEmpty() ? null : inUse.get(0);
      if (any != null && any.action == width && any.adapter == height) {
        return;
      }
      deleteAll();
      for (int i = 0; i < capacity; i++) {
        free.add(glObjects.a(GlHelper.createTexture(width, height, highPrecision), width, height));
      }
    }

    public criteria_2 useTexture() {
      criteria_2 texture = free.remove();
      inUse.add(texture);
      return texture;
    }

    public int freeTextureCount() {
      return free.isEmpty() && inUse.isEmpty() ? capacity : free.size();
    }

    boolean freeTexture(criteria_2 texture) {
      if (!inUse.remove(texture)) {
        return false;
      }
      free.add(texture);
      return true;
    }

    void freeAll() {
      free.addAll(inUse);
      inUse.clear();
    }

    void deleteAll() {
      for (criteria_2 texture : free) {
        texture.abstract__5();
      }
      for (criteria_2 texture : inUse) {
        texture.abstract__5();
      }
      free.clear();
      inUse.clear();
    }
  }
}
