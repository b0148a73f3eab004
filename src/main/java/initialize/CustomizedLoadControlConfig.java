/*
 * Holds one switch and four millisecond buffer thresholds, all final once constructed. The nested
 * builder supplies defaults in its public fields, callers overwrite any of them, and build passes
 * them to the constructor. The values are copied as they are, with no range checks.
 */
package initialize;

public class CustomizedLoadControlConfig {

    public final boolean loadControlEnable;

    public final int bufferForPlaybackAfterRebufferMs;

    public final int bufferForPlaybackMs;

    public final int maxBufferMs;

    public final int minBufferMs;

    /**
     * Parameters come in a different order from the field declarations (max, min, playback,
     * after-rebuffer); build passes them in this same order, so any reordering must change both
     * places together.
     */
    public CustomizedLoadControlConfig(boolean loadControlEnable,
              int maxBufferMs,
              int minBufferMs,
              int bufferForPlaybackMs,
              int bufferForPlaybackAfterRebufferMs) {
        this.loadControlEnable = loadControlEnable;
        this.maxBufferMs = maxBufferMs;
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    @Override
    public String toString() {
        return "CustomizedLoadControlConfig{"
                + "loadControlEnable="
                + loadControlEnable
                + ", maxBufferMs="
                + maxBufferMs
                + ", minBufferMs="
                + minBufferMs
                + ", bufferForPlaybackMs="
                + bufferForPlaybackMs
                + ", bufferForPlaybackAfterRebufferMs="
                + bufferForPlaybackAfterRebufferMs
                + '}';
    }

    /**
     * Builder class for {@link CustomizedLoadControlConfig}.
     */
    public static final class Builder {
        public int bufferForPlaybackAfterRebufferMs;
        public int bufferForPlaybackMs;
        public boolean loadControlEnable;
        public int maxBufferMs;
        public int minBufferMs;

        public Builder() {
            // By default maxBufferMs and minBufferMs are both 50000, so the two limits coincide,
            // and both playback thresholds are 500 with the switch off.
            maxBufferMs = 50000;
            minBufferMs = 50000;
            bufferForPlaybackMs = 500;
            bufferForPlaybackAfterRebufferMs = 500;
            loadControlEnable = false;
        }



        /**
         * Creates a {@link CustomizedLoadControlConfig} instance.
         */
        public CustomizedLoadControlConfig build() {
            // Each call creates a new config from the builder's current fields, so one builder can
            // be tuned and built again without touching configs built earlier.
            return new CustomizedLoadControlConfig(
                    loadControlEnable,
                    maxBufferMs,
                    minBufferMs,
                    bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs);
        }
    }
}
