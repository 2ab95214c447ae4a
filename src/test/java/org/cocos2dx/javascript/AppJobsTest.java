/*
 * AppJobsTest drives AppActivity only through its static entry points, the same way the script
 * does. Evidence comes from Robolectric: JavaScript sent to the engine bridge stub appears as log
 * entries under its TAG, and started activities are read from the activity shadow. Results that
 * the handler stores are read back through getJSONObjectStr. The login and payment tests depend on
 * the stub SDK classes, which hold fixed answers and tokens.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.PayTask;
import com.zalrovan.app.apshare.ShareEntryActivity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

// 每个测试都像游戏脚本那样，经 AppActivity 的静态入口调用
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	
	private AppActivity mActivity;
	
	@Before
	public void startFromLauncher() {
		// The test uses the manifest's launch intent, so it fails if AppActivity is no longer the
		// launcher activity.
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs onCreate, which fills the statics that every static entry point below
		// needs.
		mActivity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
	}
	
	// 引擎替身收到的 JS，等应用的线程和消息队列跑完
	static List<ShadowLog.LogItem> jsSent(int expected) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).size() >= expected) break;
			Thread.sleep(10);
		}
		return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
	}
	
	@Test
	public void startAndOpenPage() {
		AppActivity.showWebOnBrowser("http://example.org/a");
		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.org/a"), view.getData());
	}
	
	@Test
	public void alipayCallsScriptBackWithAnswerOnce() throws Exception {
		AppActivity.setJSCodeString("HD.onPay()");
		// The PayTask stub answers UNPAID for any order, so this checks only that the callback
		// happens and how the result is delivered, not a real payment.
		AppActivity.alipay("partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"0.01\"");
		assertEquals("HD.onPay()", jsSent(1).get(0).msg);
		// The pay result is stored as JSON under alipay_result; the next line shows that reading
		// it a second time gives null, so each stored result can be read only once.
		assertEquals(PayTask.UNPAID, new JSONObject(AppActivity.getJSONObjectStr()).getString("alipay_result"));
		assertNull(AppActivity.getJSONObjectStr());
	}
	
	@Test
	public void qqAndWechatLoginCallBackOnlyWhenSignedIn() throws Exception {
		// The same ShareSDK Platform object is returned for each name, so the token set here on
		// its db is what the login call sees.
		login(QZone.NAME, "HD.onQQ()", AppActivity::qqLogin);
		login(Wechat.NAME, "HD.onWx()", AppActivity::wxLogin);
	}
	
	private void login(String platform, String callback, Runnable login) throws Exception {
		AppActivity.setJSCodeString(callback);
		PlatformDb db = ShareSDK.getPlatform(platform).getDb();
		// A null token makes the stub's showUser call onError, which must send no JavaScript; that
		// is why the next check waits the full poll and expects an empty log.
		db.putToken(null);
		login.run();
		assertTrue(jsSent(1).isEmpty());
		
		db.putToken("tok-" + platform);
		db.put("nickname", "nick");
		db.put("gender", "m");
		login.run();
		assertEquals(callback, jsSent(1).get(0).msg);
		// The user JSON carries the db fields (nickname, gender) plus the token under "token".
		JSONObject user = new JSONObject(AppActivity.getJSONObjectStr());
		assertEquals("nick", user.getString("nickname"));
		assertEquals("m", user.getString("gender"));
		assertEquals("tok-" + platform, user.getString("token"));
		// The log is cleared so that the second platform's jsSent(1) does not count this
		// platform's callback.
		ShadowLog.reset();
	}
	
	@Test
	public void shareOpensShareSheetAndIgnoresBadJson() {
		AppActivity.share("{\"title\":\"T\",\"text\":\"hi\",\"url\":\"http://example.org/s\",\"image_path\":\"/sdcard/a.jpg\"}");
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Text and link are joined with a single space; with only one of the two set, that one
		// alone would be sent.
		assertEquals("hi http://example.org/s", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		
		AppActivity.share("not json");
		// Input that is not JSON starts nothing, and no exception reaches the caller.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}
	
	@Test
	public void networkTypeAndDeviceIdentifier() {
		ConnectivityManager cm = mActivity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", AppActivity.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("mobile", AppActivity.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network gives "unknown", alongside "wifi" and "mobile" for the two connected
		// types.
		assertEquals("unknown", AppActivity.getNetworkType());
		
		TelephonyManager tm = mActivity.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("860000000000001");
		// The device id is returned with an "imei" prefix; a null id gives null instead of a
		// prefixed string.
		assertEquals("imei860000000000001", AppActivity.getIdentifierByCpu());
		shadowOf(tm).setDeviceId(null);
		assertNull(AppActivity.getIdentifierByCpu());
	}
	
	@Test
	public void alipayShareEntryCloses() throws Exception {
		ComponentName entry = new ComponentName(mActivity, ShareEntryActivity.class);
		// The share entry activity must be exported so it can be started from outside the app, and
		// it must finish as soon as it is created.
		assertTrue(mActivity.getPackageManager().getActivityInfo(entry, 0).exported);
		assertTrue(Robolectric.buildActivity(ShareEntryActivity.class, new Intent().setComponent(entry))
				.setup().get().isFinishing());
	}
}
