// Stand-in for xUtils 2's ResponseInfo (not the real library): written from the app's calls.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    // 返回内容（UTF-8 文本）
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
