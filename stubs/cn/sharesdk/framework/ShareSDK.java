// 替身：ShareSDK 的入口（登录与分享服务不在此重建）。每个名字只有一个 Platform。
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	
	private static final HashMap<String, Platform> mPlatforms = new HashMap<String, Platform>();
	
	/**
	 * Does nothing in this stub, while ShareSDK's initSDK sets the SDK up for the given context.
	 */
	public static void initSDK(Context context) {
	}
	
	public static synchronized Platform getPlatform(String name) {
		Platform platform = mPlatforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			mPlatforms.put(name, platform);
		}
		return platform;
	}
}
