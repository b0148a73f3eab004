package com.ixtavio.mobad.cmn.func.report;

/**
 * Identity of the reporting module.
 */
public final class IdentifyInfo {
    private static final int ID = 1;

    private IdentifyInfo() {
    }

    public static int getId() {
        return ID;
    }
}
