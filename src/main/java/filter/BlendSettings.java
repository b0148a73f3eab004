package filter;

/**
 * How one frame is drawn into a blend: its alpha is multiplied by alphaScale.
 */
public final class BlendSettings {
  public final float alphaScale;

  private BlendSettings(Builder builder) {
    alphaScale = builder.alphaScale;
  }

  public static final class Builder {
    private float alphaScale = 1f;

    public Builder setAlphaScale(float alphaScale) {
      this.alphaScale = alphaScale;
      return this;
    }

    public BlendSettings build() {
      return new BlendSettings(this);
    }
  }
}
