// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.comm.util;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
