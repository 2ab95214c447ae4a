// 替身：ShareSDK 的微信平台名。
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
