/*
 * AppActivity is the activity that creates one AppHandler and exposes static entry points for the
 * game script. Most entry points forward to that handler; the network and device-identifier calls
 * go to AppSystemServerHelper with the activity as the context. Both statics are set in onCreate,
 * so every static call needs an activity to have been created first. Before that, the calls that
 * use mAppHandler fail with a NullPointerException. Activity results are passed on to the same
 * handler, which lets it continue the flows it started.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * Shared by all the static entry points and replaced on each onCreate, so the most recently
	 * created activity and its handler receive every later call.
	 */
	private static AppActivity mActivity = null;
	private static AppHandler mAppHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 引擎先准备好可写路径，AppHandler 创建时要读取
		super.onCreate(savedInstanceState);
		mActivity = this;
		mAppHandler = new AppHandler(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base class, so the handler sees every result; the picture flow depends on
		// this (album or camera result, then the crop result).
		mAppHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	// 以下静态方法供 JS 通过 jsb.reflection.callStaticMethod 调用
	public static void alipay(String orderInfo) {
		mAppHandler.alipay(orderInfo);
	}
	
	public static String getIdentifierByCpu() {
		// Uses the stored activity as the Context; this returns null or fails when no activity has
		// been created yet.
		return AppSystemServerHelper.getIdentifierByCpu(mActivity);
	}
	
	public static String getJSONObjectStr() {
		return mAppHandler.getJSONObjectStr();
	}
	
	public static String getNetworkType() {
		return AppSystemServerHelper.getNetworkType(mActivity);
	}
	
	public static void qqLogin() {
		mAppHandler.qqLogin();
	}
	
	public static void setJSCodeString(String str) {
		mAppHandler.setJSCodeString(str);
	}
	
	public static void share(String data) {
		mAppHandler.share(data);
	}
	
	public static void showWebOnBrowser(String url) {
		mAppHandler.showWebOnBrowser(url);
	}
	
	public static void takeOrSelectPicture(String fileName) {
		mAppHandler.takeOrSelectPicture(fileName);
	}
	
	public static void wxLogin() {
		mAppHandler.wxLogin();
	}
}
