package com.belroria.playback.entity;

/**
 * 直播状态
 *
 */
public class LiveRoomStatus {
    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;
}
