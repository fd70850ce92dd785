/*
 * Two play modes, live as 0 and playback as 1, each code returned by value().
 */
package com.belroria.source.entity;

public enum EPlayerPlayModelType {

    EPlayerPlayModelTypelLive(0),
    EPlayerPlayModelTypePlayback(1);
    
    private int _value;
    EPlayerPlayModelType(int Value) 
    {    
        this._value = Value;    
    } 
    public int value() {    
     return this._value;    
    }    
}
