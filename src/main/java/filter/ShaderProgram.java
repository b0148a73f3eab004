package filter;

import com.oplus.tbl.exoplayer2.comparator_2;
import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import java.util.concurrent.Executor;

/**
 * A GL program that takes input frames as textures and hands output textures downstream.
 */
public interface ShaderProgram {

  void queueInputFrame(creator_2 glObjects, criteria_2 inputFrame, long timestampUs);

  /** Returns an output texture that the consumer has finished with. */
  void releaseOutputFrame(criteria_2 outputFrame);

  void setInputListener(FrameInputListener listener);

  void setOutputListener(FrameOutputListener listener);

  void setErrorListener(Executor executor, FrameErrorListener listener);

  void flush();

  void release() throws comparator_2;

  /** Upstream side: told when an input frame is done with and when another one fits. */
  interface FrameInputListener {
    default void onInputFrameProcessed(criteria_2 inputFrame) {
    }

    default void onReadyToAcceptInputFrame() {
    }
  }

  interface FrameOutputListener {
    void onOutputFrameAvailable(criteria_2 outputFrame, long timestampUs);
  }

  interface FrameErrorListener {
    void onError(comparator_2 error);
  }
}
