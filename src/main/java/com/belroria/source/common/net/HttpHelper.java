/*
 * Wraps one Apache DefaultHttpClient, built with a 5 s connect and 30 s read timeout, and one
 * HttpContext that every request on the instance reuses, so cookies from one call go out on the
 * next until clearCookies runs. sendGet, sendPost and postFile add a device id and protocol
 * version header, execute the request and wrap the status and body stream in an HttpResult. Most
 * methods pass the stream only for 200 replies, and the caller owns it. The retry variants loop
 * over the single-shot calls with 500 ms pauses.
 */
package com.belroria.source.common.net;

import android.util.Log;

import com.belroria.source.common.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
    /**
     * Holds the cookie store and connections for every request this helper makes; clearCookies
     * empties its store.
     */
    private DefaultHttpClient httpClient;
    /**
     * Passed to every execute call, so per-request context state is shared across this instance's
     * requests.
     */
    private HttpContext localContext;
    /**
     * Replaced by each request, and each method reads it only right after its own execute.
     */
    private HttpResponse response;

    private static final String HEADER_TOKEN = "deeper_token";
    private static final String HEADER_IMEI = "client_imei";
    private static final String HEADER_DEVICE_ID = "device_id";
    private static final String HEADER_PROTOCOL_VERSION = "version";
    private static final String HEADER_KEY = "key";

    private static final int PROTOCOL_VERSION = 3;

    private static final int SO_TIMEOUT = 30000; // 30 sec

    private static final int CONN_TIMEOUT = 5000; // 5 sec

    private static final String TAG = HttpHelper.class.getSimpleName();

    public HttpHelper()
    {
        HttpParams myParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(myParams, CONN_TIMEOUT);

        HttpConnectionParams.setSoTimeout(myParams, SO_TIMEOUT);

        httpClient = new DefaultHttpClient(myParams);

        localContext = new BasicHttpContext();
    }

    /**
     * Drops every cookie the client has collected, so later requests from this instance start
     * without them.
     */
    public void clearCookies()
    {
        httpClient.getCookieStore().clear();
    }

    /**
     * Tries up to times requests, 500 ms apart, and returns the first 200 result. Non-200 replies
     * and IOExceptions both count as a failed try; if all fail, or times is 0 or less, or the
     * thread is interrupted in a pause, the result is status -1 with a null stream.
     */
    public HttpResult sendPost(String strURL, byte[] data, int times)
    {
        HttpResult httpResult = null;
        // A pause follows each failed try, the last one included, so three failed tries cost three
        // requests and 1.5 s of sleep before the -1 result.
        for (int i = 0; i < times; i++) {
            try {
                httpResult = sendPost(strURL, data);

                if (httpResult.status == HttpStatus.SC_OK) {
                    return httpResult;
                }
            } catch (IOException e) {
                Log.e(TAG, "sendPost Error: total times=" + times + ", request times=" + (i + 1), e);
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e(TAG, "sendPost Error: Thread Sleep Exception!", e);
                // An interrupt ends the tries and stays set for the caller.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return new HttpResult(-1, null);
    }

    public HttpResult sendPost(String strURL, byte[] data) throws ClientProtocolException, IOException
    {
        // Set on the client's shared params, not on this request, so the RFC 2109 cookie policy
        // stays in force for later requests on this instance, doGet included.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        HttpPost httpPost = new HttpPost(strURL);
        response = null;

        httpPost.setHeader(HEADER_DEVICE_ID, DeviceUtil.getUDID());
        httpPost.setHeader(HEADER_PROTOCOL_VERSION, String.valueOf(PROTOCOL_VERSION));
        httpPost.setHeader("Content-Type", "application/json");

        // The bytes go out as given, even when empty; unlike the private overload there is no
        // length check.
        httpPost.setEntity(new ByteArrayEntity(data));
        
        // Logs only the URL and body size, so a 42-byte body shows as url?42 and the JSON itself
        // is not logged here.
        Log.d("sendPost",strURL+"?"+data.length);
        response = httpClient.execute(httpPost, localContext);
        InputStream inputStream = null;
        // Only a 200 reply hands its body stream to the caller; any other status yields a null
        // stream.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            inputStream = response.getEntity().getContent();
        else // frees the one connection for the next try
            EntityUtils.consume(response.getEntity());

        return new HttpResult(response.getStatusLine().getStatusCode(), inputStream);
    }

    /**
     * Callers supply every header besides Content-Type through headerMap. A body is attached only
     * when data has more than two bytes, so an empty JSON object {} (two bytes) is posted with no
     * body. A non-200 reply returns a null stream.
     */
    private HttpResult sendPost(String strURL, byte[] data, Map<String, String> headerMap)
                    throws ClientProtocolException, IOException
    {
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        HttpPost httpPost = new HttpPost(strURL);
        response = null;

        httpPost.setHeader("Content-Type", "application/json");

        for (String key : headerMap.keySet()) {
            httpPost.setHeader(key, headerMap.get(key));
        }

        if (data != null && data.length > 2)
            httpPost.setEntity(new ByteArrayEntity(data));

        response = httpClient.execute(httpPost, localContext);
        InputStream inputStream = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            inputStream = response.getEntity().getContent();

        return new HttpResult(response.getStatusLine().getStatusCode(), inputStream);
    }

    /**
     * Plain GET with no device or version headers and no cookie-policy change of its own; a
     * non-200 reply returns a null stream.
     */
    public HttpResult doGet(String strURL) throws ClientProtocolException, IOException
    {
        HttpGet httpGet = new HttpGet(strURL);
        response = httpClient.execute(httpGet, localContext);
        InputStream inputStream = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            inputStream = response.getEntity().getContent();

        return new HttpResult(response.getStatusLine().getStatusCode(), inputStream);
    }

    /**
     * GET counterpart of the retrying sendPost: up to times tries, 500 ms apart, and the first 200
     * wins, otherwise status -1 with a null stream. IOExceptions from single tries are logged, not
     * thrown.
     */
    public HttpResult sendGet(String strURL, int times) throws IOException
    {
        HttpResult httpResult = null;
        for (int i = 0; i < times; i++) {
            try {
                httpResult = sendGet(strURL);
                if (httpResult.status == HttpStatus.SC_OK) {
                    return httpResult;
                }
            } catch (IOException e) {
                Log.e(TAG, "sendGet Error: total times=" + times + ", request times=" + (i + 1), e);
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e(TAG, "sendPost Error: Thread Sleep Exception!", e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        return new HttpResult(-1, null);
    }

    /**
     * Same headers as sendPost minus Content-Type, since this GET carries no body.
     */
    public HttpResult sendGet(String strURL) throws ClientProtocolException, IOException
    {
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        HttpGet httpGet = new HttpGet(strURL);
        response = null;

        httpGet.setHeader(HEADER_DEVICE_ID, DeviceUtil.getUDID());
        httpGet.setHeader(HEADER_PROTOCOL_VERSION, String.valueOf(PROTOCOL_VERSION));
        
        Log.d("sendGet",strURL);
        response = httpClient.execute(httpGet, localContext);
        InputStream inputStream = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            inputStream = response.getEntity().getContent();
        else // frees the one connection for the next try
            EntityUtils.consume(response.getEntity());

        return new HttpResult(response.getStatusLine().getStatusCode(), inputStream);
    }

    /**
     * Sends the file as a binary/octet-stream entity, with fileName and hasStream headers added
     * alongside the device id and version headers.
     */
    public HttpResult postFile(String url, File file) throws IOException
    {
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader(HEADER_DEVICE_ID, DeviceUtil.getUDID());
        httpPost.setHeader(HEADER_PROTOCOL_VERSION, String.valueOf(PROTOCOL_VERSION));

        FileEntity entity = new FileEntity(file, "binary/octet-stream");
        httpPost.setEntity(entity);

        httpPost.addHeader("fileName", file.getName());
        // 是否是在流上传
        httpPost.addHeader("hasStream", "1");

        // Unlike the other methods, the body stream is returned for every status, so the caller
        // has to close it even on failure; Protocol.upload does so for non-200 replies.
        response = httpClient.execute(httpPost, localContext);

        return new HttpResult(response.getStatusLine().getStatusCode(), response.getEntity()
                        .getContent());
    }
}
