/*
 * Status constants: OK matches HTTP and reply codes; ERROR marks local failures.
 */
package com.galtenix.mx.tools.network;

public final class Code {

    /**
     * 服务返回码
     */
    public final static int OK = 200;

    /**
     * 错误默认值
     */
    public final static int ERROR = -1;
}
