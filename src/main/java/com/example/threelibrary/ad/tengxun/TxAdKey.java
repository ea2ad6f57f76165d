/*
 * Holds the string ad identifiers for one ad network: an app id plus splash and video placement
 * ids. Each field is public and also exposed through a getter and setter.
 */
package com.example.threelibrary.ad.tengxun;

public class TxAdKey{
  public String TengxunVideoEnd_Hokan;
  public String TengxunVideoStart_Hokan;
  public String TengxunAdAPPID;
  public String TengxunSplashPosID;
  public String TengxunVideoPosID;
  public String TengxunVideoPosID_H;

  /**
   * Each getter and setter only reads or writes its matching field, with no checks, so a field
   * that was never set returns null.
   */
  public String getTengxunVideoEnd_Hokan(){
    return this.TengxunVideoEnd_Hokan;
  }
  public void setTengxunVideoEnd_Hokan(String TengxunVideoEnd_Hokan){
    this.TengxunVideoEnd_Hokan=TengxunVideoEnd_Hokan;
  }
  public String getTengxunVideoStart_Hokan(){
    return this.TengxunVideoStart_Hokan;
  }
  public void setTengxunVideoStart_Hokan(String TengxunVideoStart_Hokan){
    this.TengxunVideoStart_Hokan=TengxunVideoStart_Hokan;
  }
  public String getTengxunAdAPPID(){
    return this.TengxunAdAPPID;
  }
  public void setTengxunAdAPPID(String TengxunAdAPPID){
    this.TengxunAdAPPID=TengxunAdAPPID;
  }
  public String getTengxunSplashPosID(){
    return this.TengxunSplashPosID;
  }
  public void setTengxunSplashPosID(String TengxunSplashPosID){
    this.TengxunSplashPosID=TengxunSplashPosID;
  }
  public String getTengxunVideoPosID(){
    return this.TengxunVideoPosID;
  }
  public void setTengxunVideoPosID(String TengxunVideoPosID){
    this.TengxunVideoPosID=TengxunVideoPosID;
  }
  public String getTengxunVideoPosID_H(){
    return this.TengxunVideoPosID_H;
  }
  public void setTengxunVideoPosID_H(String TengxunVideoPosID_H){
    this.TengxunVideoPosID_H=TengxunVideoPosID_H;
  }
}
