/*
 * Serializable holder of player session parameters: classroom id, credentials, customer,
 * validation string, playback id, login type and play mode.
 */
package com.belroria.source.entity;

import java.io.Serializable;

public class EPlayerData implements Serializable { 
    
    public  String liveClassroomId;
    public  String user;
    public  String pwd;
    public  String  customer;
    public  String  validateStr;
    public  String  playbackid;
    public  EPlayerLoginType  loginType;
    public  EPlayerPlayModelType playModel;
}
