/*
 * Defines the callback that receives the outcome of a user identity check. It carries a status, a
 * failure type that matters only with STATUS_FAILED, and an IndentifyUserInfo holding adulthood,
 * age, real name and ID.
 */
package com.drateno.sdk.adapter.callback;

/**
 * STATUS_FAILED and FAIL_TYPE_VERIFIED_FAIELD_STOP_GAME both equal 0, so a 0 means different
 * things depending on which parameter carries it.
 */
public interface ChannelSDKIndentifyUserCallback {

    /**
     * 取消
     */
    public int STATUS_CANCEL = 2;

    /**
     * 验证失败
     */
    public int STATUS_FAILED = 0;
    /**
     * 加载成功
     */
    public int STATUS_SUCCESS = 1;

    /**
     * 验证失败导致的游戏暂停
     */
    public int FAIL_TYPE_VERIFIED_FAIELD_STOP_GAME = 0;

    /**
     * 验证失败导致的游戏不暂停，只有年龄要求
     */
    public int FAIL_TYPE_VERIFIED_FAIELD_RESUME_GAME = 1;


    /**
     * @param state          验证状态：同上STATUS_XXXX
     * @param failedType     STATUS_FAILED状态下的错误码，FAIL_TYPE_VERIFIED_FAIELD_RESUME_GAME表示允许继续游戏，FAIL_TYPE_VERIFIED_FAIELD_STOP_GAME表示普通错误
     * @param identifyUserInfo 成年信息：详见IndentifyUserInfo
     */
    public void onResult(int state, int failedType, IndentifyUserInfo identifyUserInfo);

    /**
     * 验证成功包含的信息
     */
    public static class IndentifyUserInfo {
        /**
         * 是否成年,true成年，false未成年
         */
        public boolean isGrew = false;
        /**
         * 真实姓名
         */
        public String realName;

        /**
         * 年龄
         * 可取值：-1表示不知道年龄
         */
        public int age = -1;

        /**
         * 真实ID
         */
        public String realId;
        /**
         * 预设参数1
         */
        public String arg1;
        /**
         * 预设参数2
         */
        public String arg2;

        public IndentifyUserInfo() {
        }

        /**
         * Sets only the age; isGrew stays false and every string field stays null, so callers set
         * adulthood separately.
         */
        public IndentifyUserInfo(int age) {
            this.age = age;
        }
    }

}
