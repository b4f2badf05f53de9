/*
 * Holds the payment service endpoint URL as a shared constant.
 */
package com.oblalor.luolita;

public class PayConfig {
	//支付服务的URL
	public static final String PAY_SERVICE_URL = "http://manager.vendor-site.example:20020/payservice";
}
