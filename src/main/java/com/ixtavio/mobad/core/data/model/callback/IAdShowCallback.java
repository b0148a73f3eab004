/*
 * Declares the callbacks of a shown ad: show, render, click, close, reward, the start, error,
 * completion and close of a process, a download click, a failed show and an instant exit. Every
 * method declares RemoteException, and Stub is an empty abstract base that implements the
 * interface without defining any method.
 */
package com.ixtavio.mobad.core.data.model.callback;

import android.os.RemoteException;

import com.ixtavio.mobad.core.data.model.entity.data.ResultData;
import com.ixtavio.mobad.core.data.model.entity.ext.OnClickExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnCloseExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnRenderExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnRewardExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnShowExt;
import com.ixtavio.mobad.core.data.model.entity.ext.OnVideoPlayExt;

import java.util.Map;

/**
 * Events of a shown ad, as the player sends them.
 */
public interface IAdShowCallback {
    /**
     * Besides the show extras, the show hands over an IShowInvoker.
     */
    void onAdShow(OnShowExt info, IShowInvoker invoker) throws RemoteException;

    void onAdRender(OnRenderExt renderExt, ResultData resultData) throws RemoteException;

    void onAdClick(OnClickExt clickExtra) throws RemoteException;

    void onAdClose(OnCloseExt closeExtra) throws RemoteException;

    void onAdReward(OnRewardExt rewardExtra) throws RemoteException;

    void onProcessStart(OnVideoPlayExt videoPlayExtra) throws RemoteException;

    /**
     * Failures carry a ResultData with a message, the same type onShowFailed takes.
     */
    void onProcessError(OnVideoPlayExt videoPlayExtra, ResultData resultData) throws RemoteException;

    void onProcessComplete(OnVideoPlayExt videoPlayExtra) throws RemoteException;

    void onProcessClose(OnVideoPlayExt videoPlayExtra) throws RemoteException;

    /**
     * The map is a raw type, so its keys and values are unchecked.
     */
    void onDlClick(Map map) throws RemoteException;

    void onShowFailed(OnShowExt info, ResultData failData) throws RemoteException;

    void onInstantExit() throws RemoteException;

    abstract class Stub implements IAdShowCallback {
    }
}
