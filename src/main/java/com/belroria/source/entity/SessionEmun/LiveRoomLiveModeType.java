/*
 * Maps the normal, large-class and one-to-one live modes to integer codes 1 to 3; value() returns
 * the code, which is the ordinal plus one.
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomLiveModeType{
    LiveRoomLiveModeTypeNormal(1),//普通 （老师在视频区，老师和学生都一样，学生不能看学生及助教）
    LiveRoomLiveModeTypeBig(2),//大班 （视频区显示老师及助教，学生在学生区，视频质量依视频区数量而定）
    LiveRoomLiveModeTypeOneToOne(3);//小班(1v1) （老师在视频区，学生在学生区）
    private int _value;
    LiveRoomLiveModeType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
