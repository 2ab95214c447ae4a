// 替身：支付宝 SDK 的 PayTask（支付服务不在此重建）。总是回答未支付，从不成功。
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	
	public static final String UNPAID = "resultStatus={4000};memo={未支付：此处没有支付宝};result={}";
	
	public PayTask(Activity activity) {
	}
	
	public String pay(String payInfo) {
		return UNPAID;
	}
}
