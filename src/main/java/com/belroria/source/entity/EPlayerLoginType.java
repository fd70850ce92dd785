/*
 * Enumerates four player login modes, each tied to an integer code returned by value().
 */
package com.belroria.source.entity;

public enum EPlayerLoginType {
    EPlayerLoginTypeNone(0), //课堂号，时间戳等参数通过urlid形式放在plist中
    EPlayerLoginTypeUserPwd(1),  //课堂号/用户名和密码登陆
    EPlayerLoginTypeAuthReverse(2),  //通过sip反向鉴权
    EPlayerLoginTypeAuthForward(3)  //通过sip正向鉴权

    ;
    /**
     * Set only in the constructor, so each code stays fixed.
     */
    private int _value;
    EPlayerLoginType (int Value) 
    {    
        this._value = Value;    
    } 
    public int value() {    
     return this._value;    
    }    
}
