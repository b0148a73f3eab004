package buffer;

/**
 * 基础监听器
 */

public abstract class BaseResultListener implements ResultListener {
}
