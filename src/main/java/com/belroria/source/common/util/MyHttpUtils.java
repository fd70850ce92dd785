package com.belroria.source.common.util;

import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class MyHttpUtils {
    /**
     * Guarded by the class lock of getHttpUtilsByPoolSize.
     */
    private static final Map<Integer, HttpUtils> httpUtilsMap = new HashMap<Integer, HttpUtils>();

    /**
     * One shared HttpUtils for each pool size, so repeated calls reuse its threads.
     */
    public static synchronized HttpUtils getHttpUtilsByPoolSize(int poolSize) {
        // One client is kept for each distinct size, and none is ever removed.
        HttpUtils httpUtils = httpUtilsMap.get(poolSize);
        if (httpUtils == null) {
            httpUtils = new HttpUtils(poolSize);
            httpUtilsMap.put(poolSize, httpUtils);
        }
        return httpUtils;
    }
}
