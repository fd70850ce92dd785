/*
 * Maps system, public chat, Q&A and reward message kinds to codes 1 to 4 through value().
 */
package com.belroria.source.entity.SessionEmun;

public enum MessageChatType{
    MessageChatTypeSys(1),//系统信息
    MessageChatTypeMsg(2),//公共聊天消息
    MessageChatTypeAsk(3),//问答消息
    MessageChatTypeReward(4);//打赏消息
    private int _value;
    MessageChatType(int val){
        this._value=val;
    }
    public int value(){
        return _value;
    }

}
