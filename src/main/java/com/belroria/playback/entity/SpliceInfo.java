/*
 * Turns a JSON description of a recorded stream into a SpliceInfo holding an ordered list of
 * PlaySplice pieces, each with a remote URL and a local storage path. fromJson picks the base URL
 * by stream type and puts one leading entry first. It then adds the time-indexed items that fall
 * inside the seq..end window.
 */
package com.belroria.playback.entity;

import com.belroria.EplayerSetting;
import com.belroria.source.common.util.HeaderUtil;
import com.belroria.source.common.util.LogUtil;
import com.belroria.source.common.util.StorageUtil;
import com.belroria.source.entity.SessionEmun.LiveRoomStreamType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接信息
 *
 */
public class SpliceInfo {

    public long interval; //文件时间长度，最后一个文件长度可能比这要短
    public long timestamp; //第一个文件的timestamp 最后一个文件名, 注意这不是文件结束时间。
    public String suffix;
    public String endfiletime;
    public boolean zero4Thirteenth = false;
    public String palyurl = "";
    public List<PlaySplice> playSplicelist = new ArrayList<PlaySplice>();

    /**
     * seq and end bound the wanted items by each item's end value, and suffix and endfiletime name
     * the directory that the URL and the local path share.
     */
    public static SpliceInfo fromJson(JSONObject jsonObject, String suffix,
                                      String endfiletime, long end, long seq, LiveRoomStreamType liveRoomStreamType)
            throws JSONException {
        SpliceInfo bean = new SpliceInfo();
        bean.interval = jsonObject.optLong("interval");
        bean.timestamp = jsonObject.optLong("timestamp");
        bean.zero4Thirteenth = jsonObject.optBoolean("zero4Thirteenth");
        bean.suffix = suffix;
        bean.endfiletime = endfiletime;
        JSONArray jsonArray = jsonObject.optJSONArray("timeIndexItems");
        // Any stream type other than audio keeps the video base URL.
        String baseUrl = EplayerSetting.spliceVideoPlayBaseUrl;
        switch (liveRoomStreamType) {
            case LiveRoomStreamTypeVideo:
                baseUrl = EplayerSetting.spliceVideoPlayBaseUrl;
                break;
            case LiveRoomStreamTypeAudio:
                baseUrl = EplayerSetting.spliceAudioPlayBaseUrl;
                break;
            default:
                break;
        }
        // When timeIndexItems is absent or empty, the bean keeps its empty initial list.
        if (null != jsonArray && jsonArray.length() > 0) {
            List<PlaySplice> playSplicelist = new ArrayList<PlaySplice>();

            // The leading entry is either file 0 with start and end set to -1, or a header entry
            // that points at the local header path and is not downloaded.
            if (bean.zero4Thirteenth) {
                PlaySplice playSplice = new PlaySplice();
                playSplice.start = -1;
                playSplice.end = -1;
                String pathTemp = bean.suffix + "/" + bean.suffix + "-" + bean.endfiletime
                        + "/" + 0 + "-" + bean.timestamp + ".flv";
                playSplice.url = baseUrl + pathTemp;
                playSplice.path = StorageUtil.getStorageDirectory()
                        + "/" + pathTemp;
                playSplicelist.add(playSplice);
            } else {
                PlaySplice playSplice = new PlaySplice();
                playSplice.needdownload = false;
                playSplice.path = HeaderUtil.getHeaderPath();
                playSplicelist.add(playSplice);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = (JSONObject) jsonArray.get(i);
                LogUtil.d(js.toString());
                PlaySplice playSplice = PlaySplice.fromJson(js);
                // Items marked start -1 are dropped, and so are items that end before seq.
                if (playSplice.start == -1) {
                    continue;
                }
                if (playSplice.end < seq) {
                    continue;
                }
                // The first item that ends after end stops the loop, so no later item is examined.
                if (playSplice.end > end) {
                    break;
                }
                // The number comes from the array position, not the list size: the item at index 2
                // becomes 3-<timestamp>.flv, skipped items still use up their numbers, and 0 is
                // left for the leading file.
                String pathTemp = bean.suffix + "/" + bean.suffix + "-" + bean.endfiletime
                        + "/" + (i + 1) + "-" + bean.timestamp + ".flv";
                playSplice.url = baseUrl + pathTemp;
                playSplice.path = StorageUtil.getStorageDirectory()
                        + "/" + pathTemp;
                playSplicelist.add(playSplice);
            }
            bean.playSplicelist = playSplicelist;
            return bean;
        }
        return bean;

    }

}
