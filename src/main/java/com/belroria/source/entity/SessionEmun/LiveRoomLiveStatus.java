/*
 * Maps the stop, play, pause and close states of a live stream to codes 0 to 3, equal to their
 * ordinals.
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomLiveStatus{
    LiveRoomLiveStatusStop(0),//停止
    LiveRoomLiveStatusPlay(1),//播放
    LiveRoomLiveStatusPause(2),//暂停
    LiveRoomLiveStatusClose(3);//关闭
    private int _value;
    LiveRoomLiveStatus(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
