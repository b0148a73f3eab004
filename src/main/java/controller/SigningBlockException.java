/*
 * Checked exception that carries only a message, with no cause and no extra fields.
 */
package controller;

public class SigningBlockException extends Exception {

    public SigningBlockException(String message) {
        super(message);
    }
}
