/*
 * Carries a message describing a result, as the error callbacks hand it.
 */
package com.ixtavio.mobad.core.data.model.entity.data;

public class ResultData {
    public String msg;

    public ResultData(String msg) {
        this.msg = msg;
    }
}
