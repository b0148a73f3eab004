package com.ixtavio.mobad.cmn.func.adhandler;

import com.ixtavio.cmn.util.IdGenerator;
import com.ixtavio.mobad.AdContext;
import com.ixtavio.mobad.cmn.func.AdListener;
import com.ixtavio.mobad.core.base.report.AdReportDelegate;
import com.ixtavio.mobad.core.data.model.data.AdItemData;
import com.ixtavio.mobad.core.data.model.data.PosData;

/**
 * Handles the click actions of the ad bound to one position.
 */
public class AdHandler {
    private final AdContext adContext;
    private final PosData posData;
    private final AdListener adListener;
    private final AdReportDelegate reportDelegate;
    private AdItemData adItemData;
    private String clickTraceId;

    public AdHandler(AdContext adContext, PosData posData, AdListener adListener, AdReportDelegate reportDelegate) {
        this.adContext = adContext;
        this.posData = posData;
        this.adListener = adListener;
        this.reportDelegate = reportDelegate;
    }

    /**
     * Starts a new show of the item: clicks get a new trace id.
     */
    public void prepareAdItem(AdItemData adItemData) {
        this.clickTraceId = IdGenerator.generate();
    }

    public void bindAdItem(AdItemData adItemData) {
        this.adItemData = adItemData;
    }

    /**
     * Called back by a download action.
     */
    public interface Callback {
    }

    public interface ResultListener {
        void onResult(Result result);
    }

    /**
     * Outcome of an action: its type code and a result code.
     */
    public static class Result {
        public final int type;
        public final int code;

        public Result(int type, int code) {
            this.type = type;
            this.code = code;
        }
    }
}
