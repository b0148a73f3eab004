package controller;

/**
 * Checked exception carrying only a message, so callers must declare or handle it.
 */
public class ControllerException extends Exception {

    public ControllerException(String message) {
        super(message);
    }
}
