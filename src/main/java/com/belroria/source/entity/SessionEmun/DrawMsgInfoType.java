/*
 * Pairs each whiteboard message kind with a fixed integer code; the codes skip 3 to 5, so value()
 * differs from ordinal().
 */
package com.belroria.source.entity.SessionEmun;

public enum DrawMsgInfoType{
    DrawMsgInfoTypeLine(1),//线
    DrawMsgInfoTypeClear(2),//清空
    DrawMsgInfoTypeEraser(6),//橡皮擦
    DrawMsgInfoTypeText(7);//文字
    private int _value;
    DrawMsgInfoType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
