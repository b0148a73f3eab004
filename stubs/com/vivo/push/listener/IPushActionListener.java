// Stand-in for the vivo push SDK (push service, not rebuilt): the state after turning push on (0 = on).
package com.vivo.push.listener;

public interface IPushActionListener {
    void onStateChanged(int state);
}
