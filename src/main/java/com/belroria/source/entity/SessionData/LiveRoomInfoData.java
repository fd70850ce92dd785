package com.belroria.source.entity.SessionData;

/**
 * The live room's data that the player reads.
 */
public class LiveRoomInfoData {
    /**
     * null until it is set.
     */
    public String playUrl;

    public String getPlayUrl() {
        return playUrl;
    }
}
