/*
 * Replacement for xUtils (no registry serves it), with only what PlaySpliceLoader and MyHttpUtils
 * call: the result of a finished request.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
