/*
 * Maps token, password and no login to integer codes 1 to 3 through value().
 */
package com.belroria.source.entity.SessionEmun;

public enum LoginType{
    LoginTypeToken(1),
    LoginTypePwd(2),
    LoginTypeNone(3);
    private int _value;
    LoginType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
