/*
 * Result listener with empty onStart and onFinish hooks for subclasses.
 */
package buffer;

/**
 * 基础监听器，加载中监听功能
 */

public abstract class LoadingResultListener implements ResultListener {

    public void onStart() {
    }

    public void onFinish() {
    }
}
