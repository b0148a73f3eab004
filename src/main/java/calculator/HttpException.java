package calculator;

/**
 * A response with an HTTP error code.
 */
public class HttpException extends Exception {
    public final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }
}
