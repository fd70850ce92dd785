/*
 * Maps the small and big scale settings to codes 1 and 3; no constant uses 2.
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomScaleType{
    LiveRoomScaleTypeSmall(1),//小比例
    LiveRoomScaleTypeBig(3);//大比例
    private int _value;
    LiveRoomScaleType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
