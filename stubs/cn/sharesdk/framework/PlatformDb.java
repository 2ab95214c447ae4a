// 替身：ShareSDK 的 PlatformDb，保存授权 token 和用户字段。
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	
	private String mToken = null;
	final HashMap<String, Object> mFields = new HashMap<String, Object>();
	
	public String getToken() {
		return mToken;
	}
	
	public void putToken(String token) {
		mToken = token;
	}
	
	public void put(String key, String value) {
		mFields.put(key, value);
	}
}
