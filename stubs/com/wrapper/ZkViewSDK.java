// Stand-in for the zk ad engine's SDK facade (com.wrapper.ZkViewSDK): only the action callback its views report to.
package com.wrapper;

public class ZkViewSDK {

    /** Told of each engine event of an ad view: its name, function code and result. */
    public interface ActionCallBack {
        void onAction(String event, int func, String result);
    }
}
