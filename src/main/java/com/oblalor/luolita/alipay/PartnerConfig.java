/*
 * Holds a plugin package file name as a shared constant.
 */
package com.oblalor.luolita.alipay;

public class PartnerConfig {
	
	public static final String ALIPAY_PLUGIN_NAME = "AlipayMSP125_Wanshihudong_V3.5.1.0401.apk";
	
}
