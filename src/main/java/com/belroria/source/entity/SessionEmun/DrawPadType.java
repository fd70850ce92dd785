/*
 * Maps document and whiteboard pads to codes 0 and 1, which match their ordinals.
 */
package com.belroria.source.entity.SessionEmun;

public enum DrawPadType{
    DrawPadTypeDocument(0),//文档
    DrawPadTypeWhiteBoard(1);//白板
    private int _value;
    DrawPadType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
