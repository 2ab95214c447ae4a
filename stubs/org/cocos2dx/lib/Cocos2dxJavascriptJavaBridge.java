// 替身：Cocos2d-x 的 JS 桥。游戏的 JS 引擎不在这里，收到的代码只记到日志（TAG 下），供运行和测试读取。
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	
	public static final String TAG = "Cocos2dxJavascriptJavaBridge";
	
	public static void evalString(String code) {
		Log.i(TAG, code);
	}
}
