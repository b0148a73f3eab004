package com.velvidex.base.business.push;

/**
 * A push channel that can be started and registered again.
 */
public interface IAppPush {
    void initPush();

    void reRegister();
}
