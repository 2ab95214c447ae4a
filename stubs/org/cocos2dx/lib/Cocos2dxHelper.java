// 替身：Cocos2d-x 引擎的 Cocos2dxHelper，只有项目用到的可写路径。
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	
	private static String mWritablePath = null;
	
	public static void init(Activity activity) {
		mWritablePath = activity.getFilesDir().getAbsolutePath();
	}
	
	public static String getCocos2dxWritablePath() {
		return mWritablePath;
	}
}
