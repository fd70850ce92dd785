/*
 * Maps stream slots to codes 0 to 3, where 0 means no stream and each code equals its ordinal.
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomStreamIndex{
    LiveRoomStreamIndexNone(0),//无
    LiveRoomStreamIndexOne(1),//1
    LiveRoomStreamIndexTwo(2),//2
    LiveRoomStreamIndexThree(3);//3
    private int _value;
    LiveRoomStreamIndex(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
