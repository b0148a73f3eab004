package key;

/**
 * The earlier and the later frame of one blend.
 */
public final class FramePair {
  public final TimedFrame previous;
  public final TimedFrame next;

  public FramePair(TimedFrame previous, TimedFrame next) {
    this.previous = previous;
    this.next = next;
  }
}
