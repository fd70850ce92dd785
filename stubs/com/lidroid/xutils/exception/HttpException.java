/*
 * Replacement for xUtils (no registry serves it), with only what PlaySpliceLoader and MyHttpUtils
 * call: a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
