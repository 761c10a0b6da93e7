package com.smart.system.jjcommon;

/**
 * 功能描述：广告展示位置，由加载器原样交给广告源
 */
public class AdPosition {
}
