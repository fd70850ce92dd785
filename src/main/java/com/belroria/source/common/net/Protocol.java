/*
 * Runs one JSON request and response exchange for a subclass. execute gets parameters and a URL
 * from the subclass, then POSTs the JSON when the parameters are non-null or GETs otherwise, with
 * up to three tries either way. It reads the whole body, parses it as a JSON object and hands it
 * to handleJSON on the calling thread. Any exception on that path is logged and swallowed, and the
 * base class itself never sets isSuccess or errorCode. Static download and upload helpers move
 * single files over HTTP, each with its own HttpHelper.
 */
package com.belroria.source.common.net;

import android.util.Log;

import com.belroria.source.common.util.FileUtils;
import com.belroria.source.common.util.IOUtils;
import com.belroria.source.common.util.LogUtil;
import com.belroria.source.common.util.ZipUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public abstract class Protocol
{
    public Protocol()
    {
    }

    public String host = "";
    
    /**
     * Sentinel -1 that errorCode starts at; hasErrorCode treats any other value, 0 included, as an
     * error code.
     */
    public static int DEAFULTE_CODE = -1;

    public int errorCode = Protocol.DEAFULTE_CODE;
    public int errorMesage;

    /**
     * execute does not read this field; it chooses GET or POST by whether getParams returns null.
     */
    public int httpMethod = Protocol.HTTP_METHOD_POST;
    /**
     * 协议是否执行成功
     */
    public boolean isSuccess = false;

    private static final String TAG = Protocol.class.getSimpleName();

    public static final int HTTP_METHOD_GET = 1;
    public static final int HTTP_METHOD_POST = 2;

    public static final String PROTOCOL_KEY_DATA = "data";
    public static final String PROTOCOL_KEY_CODE = "code";

    public static final int ERROR_CODE_UNKNOWN = 99;

    public static final int HTTP_RETRY_TIMES = 3;

    public void execute()
    {
        try {
            JSONObject jsonParam = null;
            try {
                jsonParam = getParams();
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), "getParams error!");
                // Rethrown after logging the subclass name, so the outer catch logs again and no
                // request is sent.
                throw e;
            }

            // A fresh helper per call means a new client and cookie store, so cookies never carry
            // over between executions.
            HttpHelper request = new HttpHelper();

            LogUtil.d("url:" + getURL());
            
            HttpResult httpResult = null;

            // Any non-null object, even an empty one, makes this a POST with its string form as
            // the body.
            if (jsonParam != null) {
                Log.i(TAG, getClass().getSimpleName() + ">>> " + jsonParam.toString());

                // getBytes and the new String below both use the platform default charset.
                byte[] data = jsonParam.toString().getBytes();
                httpResult = request.sendPost(getURL(), data, Protocol.HTTP_RETRY_TIMES);
                System.out.println("http result : "+httpResult);
            } else {
                httpResult = request.sendGet(getURL(), Protocol.HTTP_RETRY_TIMES);
            }
            
            // The status is not checked before reading; of the retry results, only a 200 one
            // carries a stream.
            byte[] resultData = IOUtils.toByteArray(httpResult.inputStream);
            
            String r = new String(resultData);
            Log.i(TAG, this.getClass().getSimpleName() + "<<< " + r);

            // A body that is not a JSON object throws here, so handleJSON is skipped and only the
            // catch below runs.
            JSONObject jsonResult = new JSONObject(r);

            if (!jsonResult.isNull(PROTOCOL_KEY_CODE)) {
            }

            handleJSON(jsonResult);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Action failed: " + e.getMessage(), e);
        }
    }
    
    /**
     * 根据返回的json进行业务的处理
     * 
     * @param jsonResult
     */
    protected abstract void handleJSON(JSONObject jsonResult);

    /**
     * 得到请求协议的URL
     * @return
     */
    protected abstract String getURL();

    /**
     * 得到请求协议的参数
     * @return
     * @throws Exception 
     */
    protected abstract JSONObject getParams() throws Exception;

    /**
     * One GET with no retry. It returns false when the reply is not 200 or the written file is
     * under 10 bytes, so a 9-byte body yields false while the 9-byte file stays on disk.
     */
    public static Boolean download(String strURL, String cache)
    {
        HttpHelper request = new HttpHelper();
        InputStream input = null;
        try {
            Log.i(TAG, "Download " + strURL + "?cache=" + cache);
            HttpResult httpResult = request.sendGet(strURL);
            input = httpResult.inputStream;
            File cacheFile = new File(cache);

            if (input == null)
                return false;

            FileUtils.copyInputStreamToFile(input, cacheFile);

            // a file this small is treated as invalid
            if (cacheFile.length() < 10)
                return false;
            else
                return true;
        } catch (Exception e) {
            Log.e(Protocol.TAG, "Download file failed. ", e);
        } finally {
            // Runs on every exit, the early returns included, passing the stream (null when none
            // was obtained) to closeQuietly.
            IOUtils.closeQuietly(input);
        }
        return false;
    }

    /**
     * Passes the file to ZipUtil.zip with a target beside it, so /a/b.log becomes /a/b.log.zip,
     * then posts that with postFile and returns true only for a 200 reply. The finally block
     * deletes the zip if it exists, whatever the outcome.
     */
    public static Boolean upload(File file, String remoteUrl)
    {
        HttpHelper request = new HttpHelper();
        File zip = null;
        try {
            zip = new File(file.getAbsolutePath() + ".zip");
            ZipUtil.zip(file, zip);
            Log.i(Protocol.TAG, "---- Upload file:" + zip.getAbsolutePath());
            HttpResult httpResult = request.postFile(remoteUrl, zip);

            if (httpResult.status == HttpStatus.SC_OK) {
                String jsonResult = IOUtils.toString(httpResult.inputStream);
                Log.d(Protocol.TAG, "----Upload Statistic Response Info:" + jsonResult);
                return true;
            } else {
                Log.e(Protocol.TAG, "----Upload Statistic Response Status Error! Http Status Code:"
                                + httpResult.status);
                IOUtils.closeQuietly(httpResult.inputStream);
                return false;
            }

        } catch (Exception e) {
            Log.e(Protocol.TAG, "----Upload file failed. " + e.getMessage());
        } finally {
            try {
                if (zip != null && zip.exists())
                    zip.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean hasErrorCode() {
    	if (this.errorCode == DEAFULTE_CODE) {
    		return false;
    	}
		return true;
	}
    
    public int getErrorCode() {
    	
    	return this.errorCode;
	}
}
