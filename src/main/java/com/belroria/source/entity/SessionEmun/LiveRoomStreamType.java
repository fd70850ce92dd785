/*
 * Maps the three stream kinds, none, video and audio, to codes 0 to 2 returned by value().
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomStreamType{
    LiveRoomStreamTypeNone(0),//无音视频
    LiveRoomStreamTypeVideo(1),//有视频
    LiveRoomStreamTypeAudio(2);//有音频
    private int _value;
    LiveRoomStreamType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
