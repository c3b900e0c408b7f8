/*
 * Anti-addiction result whose status uses KPResponse's KPAnti codes; getMsg maps them to Chinese
 * text, and the inherited toJSONObject writes that text as msg.
 */
package com.kp.sdk.response;

public class KPAntiResponse extends KPResponse {

    public int ageRange;

    @Override
    public String toJSON() {
        return this.toJSONObject().toString();
    }

    @Override
    public String getMsg() {
        String msg = "";
        // KPAntiUnKnown, KPAntiAccountSwitch and SUCCESS all fall through to the last branch.
        if (this.getStatus() == KPAntiEnterGame) {
            msg = "用户进入游戏";
        } else if (this.getStatus() == KPAntiTimeLimit) {
            msg = "未成年用户时间限制";
        } else if (this.getStatus() == KPAntiPayLimit) {
            msg = "未成年用户支付限制";
        } else {
            msg = "状态未设置";
        }
        return msg;
    }
}
