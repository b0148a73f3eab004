/*
 * Holds the outcome of a common API call: whether it succeeded, its numeric code and its message.
 */
package com.ixtavio.mobad.common.api.data;

public class CommonResultData {
    public boolean success;
    public int code;
    public String msg;

    public CommonResultData(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }
}
