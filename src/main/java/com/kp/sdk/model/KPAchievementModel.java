package com.kp.sdk.model;

/**
 * 成就信息
 */
public class KPAchievementModel {
}
