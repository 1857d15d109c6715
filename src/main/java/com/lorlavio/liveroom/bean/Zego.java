/*
 * Holds an app id, an app sign and a test flag as a plain bean with getters and setters. isTest is
 * boxed, so it stays null until set.
 */
package com.lorlavio.liveroom.bean;

public class Zego {

    private String zegoAppId;
    private String zegoAppSign;
    private Integer isTest;

    public String getZegoAppId() {
        return zegoAppId;
    }

    public void setZegoAppId(String zegoAppId) {
        this.zegoAppId = zegoAppId;
    }

    public String getZegoAppSign() {
        return zegoAppSign;
    }

    public void setZegoAppSign(String zegoAppSign) {
        this.zegoAppSign = zegoAppSign;
    }

    public Integer getIsTest() {
        return isTest;
    }

    public void setIsTest(Integer isTest) {
        this.isTest = isTest;
    }
}
