/*
 * Maps teacher, assistant and student as the main video source to codes 1 to 3 through value().
 */
package com.belroria.source.entity.SessionEmun;

public enum LiveRoomMainVideoType{
    LiveRoomMainVideoTypeTeacher(1),//老师
    LiveRoomMainVideoTypeAssistant(2),//助教
    LiveRoomMainVideoTypeStudent(3);//学生
    private int _value;
    LiveRoomMainVideoType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
