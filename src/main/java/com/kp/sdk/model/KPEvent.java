/*
 * Maps each event constant to its snake_case name. Because toString returns that name,
 * concatenation or logging yields the name rather than the constant, so kpEventRegister gives
 * kp_register.
 */
package com.kp.sdk.model;

// SDK 事件名
public enum KPEvent {
    kpEventAdInit("kp_ad_init"), kpEventAdRewardClick("kp_ad_reward_click"), kpEventAdRewardFinish("kp_ad_reward_finish"),
    kpEventGuideStart("kp_guide_start"), kpEventGuideStart2("kp_guide_start_2"), kpEventGuideEnd("kp_guide_end"),
    kpEventRegister("kp_register"), kpEventRoleInfo("kp_role_info"), kpEventSecondRetention("kp_second_retention");

    private String name;

    KPEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // Callers also take the event name from toString().
    @Override
    public String toString() {
        return name;
    }
}
