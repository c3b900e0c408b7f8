package com.kp.ad.model;

/**
 * 广告初始化配置
 */
public class KPADConfig {
}
