package com.ixtavio.mobad.cmn.func.video;

/**
 * A video ad: its presenter and the listener of a show.
 */
public interface VideoAd {
    interface Presenter {
        void release();
    }

    interface ShowListener {
        void onError(int code, String msg);

        void onClose();
    }
}
