/*
 * Abstract result listener that adds nothing beyond ResultListener itself.
 */
package buffer;

public abstract class ActionResultListener implements ResultListener {
}
