package com.belroria.playback.entity;

import org.json.JSONObject;

/**
 * One piece of a spliced playback: its time span, where it is served and where it is kept.
 */
public class PlaySplice {
    public long start;
    public long end;
    public String url;
    public String path;
    /**
     * False for a piece that is already on the device.
     */
    public boolean needdownload = true;

    /**
     * Only start and end are read, and a missing key gives 0; url and path stay null until they
     * are set.
     */
    public static PlaySplice fromJson(JSONObject jsonObject) {
        PlaySplice bean = new PlaySplice();
        bean.start = jsonObject.optLong("start");
        bean.end = jsonObject.optLong("end");
        return bean;
    }
}
