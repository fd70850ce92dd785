/*
 * Maps the two room layouts to integer codes 1 and 2, each one above its ordinal.
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomLayoutType{
    LiveRoomLayoutTypePPT(1),//ppt样式 比例16：9
    LiveRoomLayoutTypeVideo(2);//视频样式 比例4：3
    private int _value;
    LiveRoomLayoutType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
