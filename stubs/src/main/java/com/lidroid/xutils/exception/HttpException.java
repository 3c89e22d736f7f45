// Stand-in for xUtils 2's HttpException (not the real library): written from the app's calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    // 状态码：HTTP 状态码，网络异常时为 0
    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }
}
