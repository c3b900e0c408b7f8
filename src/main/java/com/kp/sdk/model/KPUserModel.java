/*
 * Holds one signed-in user's identity, session and anti-addiction fields as public mutable fields,
 * and turns them into JSON or a debug string; isRealName derives real-name status from ageRange,
 * and toJSON is built from toJSONObject.
 */
package com.kp.sdk.model;

import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class KPUserModel extends HttpBaseModel implements Serializable {

    public KPELoginType loginType;

    public String uid;
    public String account;
    public String nickName;
    public String psd;
    public String token;
    public String openId;
    public String thirdAccessToken;
    // 防沉迷 是否开启
    public boolean antiTrigger;
    // 防沉迷时间戳
    public int antiTimestamp;
    // 剩余游戏时长
    public int remainTime;
    // 年龄范围, 大于 -1 表示已实名
    public int ageRange;
    public int timestamp;

    public int age;
    public int isRetention;

    public boolean isGuest;

    public boolean newUserGame;

    public KPUserModel() {
    }

    public String toJSON() {
        return this.toJSONObject().toString();
    }

    /**
     * Writes only uid, account, nickName, psd, token, openId, antiTimestamp, remainTime, ageRange
     * and isGuest. org.json drops a key whose value is null, so an unset uid yields no uid key.
     * Any exception is printed, and the object built so far is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject j = new JSONObject();
        try {
            j.put("uid", this.uid);
            j.put("account", this.account);
            j.put("nickName", this.nickName);
            j.put("psd", this.psd);
            j.put("token", this.token);
            j.put("openId", this.openId);

            j.put("antiTimestamp", this.antiTimestamp);
            j.put("remainTime", this.remainTime);
            j.put("ageRange", this.ageRange);
            j.put("isGuest", isGuest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    public boolean isRealName() {
        // ageRange is an int that defaults to 0, so a fresh model counts as real-name until
        // ageRange is set to -1 or lower; for example, 0 gives true and -1 gives false.
        return this.ageRange > -1;
    }

    /**
     * Includes loginType and timestamp, which the JSON leaves out, and leaves out openId and
     * isGuest, which the JSON includes.
     */
    @Override
    public String toString() {
        return "KPUserModel{" +
                "loginType=" + loginType +
                ", uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", nickName='" + nickName + '\'' +
                ", psd='" + psd + '\'' +
                ", token='" + token + '\'' +
                ", antiTimestamp=" + antiTimestamp +
                ", remainTime='" + remainTime + '\'' +
                ", ageRange=" + ageRange +
                ", timestamp=" + timestamp +
                '}';
    }

}
