/*
 * Result for the Tap achievement flow, carrying an achievement model or exception together with a
 * status from its own codes 30 to 35. getMsg turns those codes into Chinese text, which the
 * inherited toJSONObject writes as msg; achievementModel and exception are not written there.
 */
package com.kp.sdk.response;

import com.kp.sdk.model.KPAchievementException;
import com.kp.sdk.model.KPAchievementModel;

public class KPTapAchievementResponse extends KPResponse {

    public KPAchievementModel achievementModel;
    public KPAchievementException exception;

    //初始化成功
    public static final int KPAchievementInitSuccess = 30;
    // 初始化失败
    public static final int KPAchievementInitFail = 31;
    // tap登录成功
    public static final int KPAchievementLoginTapSuccess = 32;
    // tap登录失败
    public static final int KPAchievementLoginTapFail = 33;
    // 非tap登录
    public static final int KPAchievementLoginNoTap = 34;
    //未登录
    public static final int KPAchievementNoLogin = 35;

    @Override
    public String toJSON() {
        return this.toJSONObject().toString();
    }


    @Override
    public String getMsg() {
        // KPAchievementNoLogin (35) has no branch of its own, so it returns the unset-status text,
        // as SUCCESS and every base code do.
        if (this.getStatus() == KPAchievementInitSuccess) {
            return "Tap成就初始化成功";
        } else if (this.getStatus() == KPAchievementInitFail) {
            return "Tap成就初始化失败";
        } else if (this.getStatus() == KPAchievementLoginTapSuccess) {
            return "Tap登录成功";
        } else if (this.getStatus() == KPAchievementLoginTapFail) {
            return "Tap登录失败";
        } else if (this.getStatus() == KPAchievementLoginNoTap) {
            return "非Tap登录，Tap成就系统不可用";
        } else {
            return "状态未设置";
        }
    }
}
