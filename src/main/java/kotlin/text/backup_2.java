package kotlin.text;

/**
 * Blank-text check for Java callers.
 */
public final class backup_2 {
    private backup_2() {
    }

    /**
     * True when the text is null, empty or only white space.
     */
    public static boolean change(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }
}
