package kotlin.text;

/**
 * Blank-text check for Java callers.
 */
public final class TextChecks {
    private TextChecks() {
    }

    /**
     * True when the text is null, empty or only white space.
     */
    public static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }
}
