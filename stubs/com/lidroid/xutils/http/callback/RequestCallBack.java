/*
 * Replacement for xUtils (no registry serves it), with only what PlaySpliceLoader and MyHttpUtils
 * call: told once how a request ended, on the thread that ran it.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
