/*
 * Downloads a resource over HTTP into a temporary cache file, then either unzips it or copies it
 * to a storage path and deletes the cache file. The public onDownload overloads resolve the target
 * and path and funnel into the private onDownload, which calls download. download records the HTTP
 * status in the instance field httpStatus, overwritten on each request, which the callers read
 * afterwards to turn a 404 into RESOURCE_NO_EXIST. isDownloadOk tells a usable path from an empty
 * result or that marker.
 */
package com.belroria.source.protocol;

import android.util.Log;

import com.belroria.source.common.entity.BaseEntity;
import com.belroria.source.common.net.HttpHelper;
import com.belroria.source.common.net.HttpResult;
import com.belroria.source.common.util.FileUtils;
import com.belroria.source.common.util.IOUtils;
import com.belroria.source.common.util.StorageUtil;
import com.belroria.source.common.util.StringUtils;
import com.belroria.source.common.util.ZipUtil;

import java.io.File;
import java.io.InputStream;

public class DownloadProtocol {

	private static final String TAG = DownloadProtocol.class.getSimpleName();
	/**
	 * Status of the last HTTP request made by download; stays 0 until a request returns.
	 */
	public int httpStatus = 0;

	public static final String THUMBNAIL_URL = "t";
	public static final String CONTENT_URL = "c";
	/**
	 * Returned in place of a path when the server answered 404; isDownloadOk treats it as failure.
	 */
	public static final String RESOURCE_NO_EXIST = "N";

    /**
     * Delegates with a null suffix, passing the gallery flag on as the unzip flag.
     */
    public String onDownload(BaseEntity content, boolean isGallery) throws Exception {
		return onDownload(content, null, isGallery);
	}

    public String onDownload (String targetUrl, String storePath)  throws Exception
    {
    	// Copies rather than unzips; a 404 yields RESOURCE_NO_EXIST even if a path was returned.
    	String result = onDownload(targetUrl, false, storePath);
    	if(this.httpStatus == 404)
    	{
    		return DownloadProtocol.RESOURCE_NO_EXIST;
    	}
    	return result;
    }

	public String onDownload(BaseEntity content, String suffix, boolean unzip) throws Exception {

		String url = "";
        // A negative identity returns the empty string without touching the network.
        if (content.identity < 0) return url;

		String filePath = "";
        String fileUrl = "";

		if(StringUtils.isValid(suffix)) {
			// The URL is built only from the suffix, so an invalid suffix leaves it empty and the
			// private onDownload returns "" without downloading.
			url += suffix;
		}

        // the storage location is resolved without the suffix
        filePath = StorageUtil.getStorage("", content.identity, unzip);

        fileUrl = onDownload(url, unzip, filePath );

		// Only the copy case maps 404 to RESOURCE_NO_EXIST; in the unzip case the path or empty
		// string is returned as is.
		if(this.httpStatus == 404 && !unzip)
		{
			return RESOURCE_NO_EXIST;
		}
    	return fileUrl;
	}

    private String onDownload(String targetUrl, boolean unzip, String filePath) {
        String fileUrl;
        String cacheFile;
        if (targetUrl != null && targetUrl.length() != 0) {
            cacheFile = StorageUtil.getCacheFileName();
            // Downloads to a cache file first, so a failed transfer leaves filePath untouched.
            boolean bDownload = download(targetUrl, cacheFile);
            if (bDownload) {
                try {
                    if (unzip) {
                        ZipUtil.unzip(new File(cacheFile), new File(filePath));
                    } else {
                        FileUtils.copyFile(new File(cacheFile),
                                new File(filePath));
                    }
                    // filePath is returned only after the unzip or copy finishes without throwing.
                    fileUrl = filePath;
                } catch (Exception e) {
                    fileUrl = "";
                    Log.e(TAG, "Data failed.", e);
                } finally {
                    // The cache file is removed whether the unzip or copy succeeded or threw.
                    File file = new File(cacheFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                fileUrl = "";
            }
        } else {
            Log.d(TAG, "download target:" + targetUrl);
            fileUrl = "";
        }
        return fileUrl;
    }


	private Boolean download(String targetUrl,String cachePath)
	{
		HttpHelper request = new HttpHelper();
		InputStream input = null;
		Boolean downloadResult = false;

		try {
			Log.i(TAG, "Download " + targetUrl + "?cache=" + cachePath);
			HttpResult result = request.sendGet(targetUrl);
			// Recorded before the body is read, so callers see the status even when copying the
			// stream fails.
			httpStatus = result.status;
			input = result.inputStream;
			File file = new File(cachePath);
			if(input != null)
			{
				FileUtils.copyInputStreamToFile(input, file);
				// files under 10 bytes are treated as failed downloads
				if(file.length() < 10L)
				{
					// For example, a 9-byte body gives false while a 10-byte body gives true.
					downloadResult = false;
				}else
				{
					downloadResult = true;
				}
			}else
			{
				downloadResult = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Download file failed. ", e);
			downloadResult = false;
		} finally
		{
			// Closes the response stream on every path, including after an exception.
			IOUtils.closeQuietly(input);
		}
		return downloadResult;
	}

	public static boolean isDownloadOk(String filePath)
	{
		// Null, empty or 404-marker results count as failure; any other string is taken as a path
		// and counts as success.
		if(filePath == null || filePath.length() <= 0 || filePath.equals(RESOURCE_NO_EXIST) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
