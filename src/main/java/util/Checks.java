package util;

public final class Checks {
  private Checks() {
  }

  /**
   * PlayerConfig's name for {@link #checkNotNull(Object)}.
   */
  public static Object check(Object reference) {
    return checkNotNull(reference);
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
