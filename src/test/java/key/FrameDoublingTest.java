/*
 * Runs the same frames through GlFrameRenderer and FrameProcessor, each built with 30f, and checks
 * the output timestamps. The output listener records each timestamp and releases the frame at once
 * so the program can keep emitting. Frames arrive 40 ms apart, then a flush, then one more frame.
 */
package key;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.oplus.tbl.exoplayer2.creator_2;
import com.oplus.tbl.exoplayer2.criteria_2;

import filter.FrameShaderProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GL calls do nothing here; what runs is the frame timing and pairing. */
@RunWith(RobolectricTestRunner.class)
public class FrameDoublingTest {

  @Test
  public void eachFrameIsReemittedAfterABlendAtTheMidpoint() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    for (final FrameShaderProgram program : new FrameShaderProgram[] {
        new GlFrameRenderer(context, false, 30f), new FrameProcessor(context, false, 0.5f, 30f)}) {
      final List<Long> out = new ArrayList<>();
      program.setOutputListener((frame, timestampUs) -> {
        out.add(timestampUs);
        program.releaseOutputFrame(frame);
      });
      creator_2 gl = new creator_2();
      for (long ts : new long[] {0, 40_000, 80_000}) {
        // Frames at 0, 40000 and 80000 microseconds; only the timestamps are asserted.
        program.queueInputFrame(gl, new criteria_2(7, 8, 64, 32), ts);
      }
      // flush drops the held previous frame, so the next frame has nothing to blend with.
      program.flush();
      program.queueInputFrame(gl, new criteria_2(7, 8, 32, 32), 100_000);
      // Traced: 0 comes out alone as the first frame. 40000 brings its midpoint (0+40000)/2 =
      // 20000 and then itself. 80000 brings 60000 and then itself. After the flush, 100000 comes
      // out with no 90000 before it.
      assertEquals(Arrays.asList(0L, 20_000L, 40_000L, 60_000L, 80_000L, 100_000L), out);
      program.release();
    }
  }
}
