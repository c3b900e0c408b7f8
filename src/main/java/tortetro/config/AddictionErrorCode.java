/*
 * Enum of anti-addiction error codes, each paired with the message text to show, plus a static map
 * from the code string to its message. E1530 to E1532 get their text from KPLangUtil when the enum
 * is first loaded, so those messages keep whatever language was active at that moment.
 */
package tortetro.config;

import com.kp.sdk.utils.KPLangUtil;

import java.util.HashMap;

/**
 * SDK => 防沉迷错误码
 */

public enum AddictionErrorCode {
    E1510("E1510" , "根据国家防沉迷通知的相关要求防沉迷策略由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。")
    ,E1511("E1511" , "未实名认证")
    ,E1512("E1512" , "根据国家防沉迷通知的相关要求，您是0-7岁的用户(或游客登录用户)，无法向您提供付费服务，感谢您的理解。")
    ,E1513("E1513" , "根据国家防沉迷通知的相关要求，您是8-15岁的用户，您本次的充值/购买金额不可超过50元:请降低金额或选择更低价商品。")
    ,E1514("E1514" , "根据国家防沉迷通知的相关要求，您是8-15岁的用户，您本月的充值/购买金额不可超过200.00元;请于次月重试。")
    ,E1515("E1515" , "根据国家防沉迷通知的相关要求，您是16-17岁的用户，您本次的充值/购买金额不可超过100元;请降低金额或选择更低价商品。")
    ,E1516("E1516" , "根据国家防沉迷通知的相关要求，您是16-17岁的用户，您本月的充值/购买金额不可超过400.00元;请于次月重试。")
    ,E1517("E1517" , "根据国家防沉迷通知的相关要求防沉迷策略由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。")
    ,E1518("E1518" , "超出后台配置的每日充值限额")
    ,E1519("E1519" , "超出后台配置的每月充值限额")
    ,E1520("E1520" , "超出后台配置的单笔充值限额")
    // 日本防沉迷相关
    ,E1530("E1530" , KPLangUtil.getLang("kp_jp_anti_age_0"))
    ,E1531("E1531" , KPLangUtil.getLang("kp_jp_anti_pay_limit"))
    ,E1532("E1532" , KPLangUtil.getLang("kp_jp_anti_pay_limit"))
    ;

    public final String code;
    public final String message;

    AddictionErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 错误码 => 提示信息
     */
    public static final HashMap<String, String> codeToMessage = new HashMap<>();

    static {
        // Enum constants are created before this block runs, so values() is complete here; codes
        // are distinct, so each key maps to one message, and a repeated code would overwrite the
        // earlier one.
        for (AddictionErrorCode error : AddictionErrorCode.values()) {
            codeToMessage.put(error.code, error.message);
        }
    }
}
