/*
 * Error value handed to request callbacks: code is Code.ERROR for network or parse failures,
 * otherwise the server's own code, with message taken from the reply.
 */
package com.galtenix.mx.tools.network;

public class MError {
    public int code;
    public String message;
    public String reason;

    public static MError error() {
        return new MError(Code.ERROR, "错误");
    }

    public static MError newInstance(int code, String message) {
        return new MError(code, message);
    }

    public static MError newInstance(int code, String message, String detailReason) {
        return new MError(code, message, detailReason);
    }

    /**
     * The two-argument form sets reason to "", so toString shows "reason = " rather than "reason =
     * null".
     */
    public MError(int code, String message) {
        this.code = code;
        this.message = message;
        this.reason = "";
    }

    public MError(int code, String message, String detailReason) {
        this.code = code;
        this.message = message;
        this.reason = detailReason;
    }

    @Override
    public String toString() {
        return "code = " + code + ",message = " + message + ",reason = " + reason;
    }
}
