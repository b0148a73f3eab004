package util;

public final class Checks {
  private Checks() {
  }

  /**
   * Returns the reference, or throws NullPointerException when it is null.
   */
  public static Object checkNotNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
