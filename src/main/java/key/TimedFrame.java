package key;

import com.oplus.tbl.exoplayer2.criteria_2;

/**
 * A frame texture with the presentation time it is drawn for.
 */
public final class TimedFrame {
  public final criteria_2 frame;
  public final long timestampUs;

  public TimedFrame(criteria_2 frame, long timestampUs) {
    this.frame = frame;
    this.timestampUs = timestampUs;
  }
}
