// 替身：ShareSDK 的 Platform。这里无法真正授权：扮演已登录用户的一方把 token 和用户字段放进 PlatformDb，
// showUser 就以这些字段回调 onComplete，没有 token 则回调 onError。
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	
	public static final int ACTION_USER_INFOR = 8;
	
	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener = null;
	
	Platform(String name) {
		mName = name;
	}
	
	public PlatformDb getDb() {
		return mDb;
	}
	
	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}
	
	/**
	 * Ignores its flag in this stub; in ShareSDK, passing true turns off single sign-on through
	 * the installed client app.
	 */
	public void SSOSetting(boolean disable) {
	}
	
	public void showUser(String account) {
		if (mListener == null) {
			return;
		}
		if (mDb.getToken() == null) {
			mListener.onError(this, ACTION_USER_INFOR, new IllegalStateException(mName + " not authorized"));
		} else {
			mListener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(mDb.mFields));
		}
	}
}
