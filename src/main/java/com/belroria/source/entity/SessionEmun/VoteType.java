/*
 * Maps five vote choices, from agree to not passed, to codes 1 to 5 through value().
 */
package com.belroria.source.entity.SessionEmun;

public enum VoteType{
    VoteType1(1),//同意
    VoteType2(2),//弃权
    VoteType3(3),//反对
    VoteType4(4),//通过
    VoteType5(5);//不通过
    private int _value;
    VoteType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
