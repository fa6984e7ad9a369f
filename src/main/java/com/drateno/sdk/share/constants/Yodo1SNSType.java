/*
 * Lists the share targets, each with a numeric value and a string code. Apart from -1 and 0, every
 * value is a distinct power of two. Codes are not unique: both Weixin entries return "WECHAT", so
 * a code alone cannot identify a constant.
 */
package com.drateno.sdk.share.constants;

public enum  Yodo1SNSType{
    Yodo1SNSTypeNone(-1, "none"),
    Yodo1SNSTypeAll(0, "AndroidSystem"),
    Yodo1SNSTypeTencentQQ(1, "QQ"),
    Yodo1SNSTypeWeixinMoments(2, "WECHAT"),
    Yodo1SNSTypeWeixinContacts(4, "WECHAT"),
    Yodo1SNSTypeSinaWeibo(8, "SINA"),
    Yodo1SNSTypeFacebook(16, "Facebook"),
    Yodo1SNSTypeTwitter(32, "Twitter"),
    Yodo1SNSTypeInstagram(64, "Instagram"),
    Yodo1SNSTypeMessager(128, "Messenger"),
    Yodo1SNSTypeDouyin(256, "chaoshendy");

    private final int value;
    private final String code;

    private Yodo1SNSType(int value, String code) {
        this.value = value;
        this.code = code;
    }
    public String getCode() {
        return code;
    }
    public int getValue() {
        return value;
    }
}
