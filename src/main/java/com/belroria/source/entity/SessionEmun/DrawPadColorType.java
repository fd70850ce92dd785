/*
 * Maps the three pad background colours to integer codes 1 to 3, read back through value().
 */
package com.belroria.source.entity.SessionEmun;

public enum DrawPadColorType{
    DrawPadColorTypeWhite(1),//白色
    DrawPadColorTypeGreen(2),//板绿
    DrawPadColorTypeBlack(3);//黑板
    private int _value;
    DrawPadColorType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
