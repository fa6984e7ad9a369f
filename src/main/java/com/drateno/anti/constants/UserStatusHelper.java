package com.drateno.anti.constants;

import com.drateno.anti.manager.UserDataManager;

/**
 * 实名认证失败提示的类型: 0 网络或账号异常, 1 认证次数已用完, 2 认证信息有误(显示剩余次数)
 */
public class UserStatusHelper {

    /**
     * @param status 认证提交的结果码: -2 账号步骤失败, 其他为认证未通过
     */
    public static int convertStatus(int status) {
        if (status == -2) {
            return 0;
        }
        // Zero or fewer remaining retries both count as used up.
        if (UserDataManager.getInstance().getUserData().getRetryTimes() <= 0) {
            return 1;
        }
        return 2;
    }
}
