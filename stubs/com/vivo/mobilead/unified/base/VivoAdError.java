// Stand-in for the vivo ad SDK's unified error.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    /** The stand-in's answer to a request without a position id (no ad). */
    public static final int NO_AD = 40218;

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
