package builder;

/**
 * Code and message of an auth result.
 */
public class BaseResult {
    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
