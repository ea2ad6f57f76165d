/*
 * Holds the string ad identifiers for one ad network: an app id plus banner, splash, video-end and
 * recommendation placements. Each field is public and also exposed through a getter and setter.
 */
package com.example.threelibrary.ad.toutiao;

public class TtAdKey{
  public String ToutiaoVideoEndAd;
  public String ToutiaoLittleBanner;
  public String ToutiaoappId;
  public String ToutiaoBanner;
  public String ToutiaoSplash;
  public String ToutiaoHaokanRecomment;

  /**
   * Accessors copy values in and out without checks; any field never set returns null.
   */
  public String getToutiaoVideoEndAd(){
    return this.ToutiaoVideoEndAd;
  }
  public void setToutiaoVideoEndAd(String ToutiaoVideoEndAd){
    this.ToutiaoVideoEndAd=ToutiaoVideoEndAd;
  }
  public String getToutiaoLittleBanner(){
    return this.ToutiaoLittleBanner;
  }
  public void setToutiaoLittleBanner(String ToutiaoLittleBanner){
    this.ToutiaoLittleBanner=ToutiaoLittleBanner;
  }
  public String getToutiaoappId(){
    return this.ToutiaoappId;
  }
  public String getToutiaoBanner(){
    return this.ToutiaoBanner;
  }
  public void setToutiaoBanner(String ToutiaoBanner){
    this.ToutiaoBanner=ToutiaoBanner;
  }
  public void setToutiaoappId(String ToutiaoappId){
    this.ToutiaoappId=ToutiaoappId;
  }
  public String getToutiaoSplash(){
    return this.ToutiaoSplash;
  }
  public void setToutiaoSplash(String ToutiaoSplash){
    this.ToutiaoSplash=ToutiaoSplash;
  }
  public String getToutiaoHaokanRecomment(){
    return this.ToutiaoHaokanRecomment;
  }
  public void setToutiaoHaokanRecomment(String ToutiaoHaokanRecomment){
    this.ToutiaoHaokanRecomment=ToutiaoHaokanRecomment;
  }
}
