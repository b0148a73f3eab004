// Stand-in for the vivo push SDK (push service, not rebuilt): the answer to a registration id query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(int code);
}
