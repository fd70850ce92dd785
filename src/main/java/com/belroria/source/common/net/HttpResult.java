/*
 * Pairs an HTTP status code with a response body stream, which may be null; HttpHelper uses status
 * -1 when every retry fails.
 */
package com.belroria.source.common.net;

import java.io.InputStream;

public class HttpResult
{
    public int          status        ;

    public InputStream  inputStream   ;

    public HttpResult(int status, InputStream inputStream)
    {
        super();
        this.status = status;
        this.inputStream = inputStream;
    }
}
