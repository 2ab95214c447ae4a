/*
 * Bridges the Cocos2d-x JavaScript layer to native Android features: third-party login, sharing,
 * payment, photo picking and opening URLs. Results collect as string pairs in one pending
 * JSONObject, which getJSONObjectStr hands out once and then clears. callJSCodeString runs the JS
 * snippet last stored by setJSCodeString on the GL thread. UI-thread work is wrapped in typed
 * AppUIRunnable instances, and engine calls go through the single shared AppGLRunnable, whose
 * Bundle carries the parameters. So setJSCodeString must come before any flow that ends in
 * callJSCodeString: login completion, a payment result or a finished crop.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHandler {
	
	// 在 JS 中调用 native 方法时应加入的名字空间
	public static final String APPJSNamespace = "HD";
	
	/**
	 * Set once in the constructor and used for SDK init, thread posting and starting intents.
	 */
	private AppActivity mCocosACtivity = null;
	
	/**
	 * Null until the first setJSONObject call, and null again after getJSONObjectStr reads it.
	 */
	private JSONObject mCorrespondJSONObject = null;
	/**
	 * Created lazily by getGLRunnable and then reused, so its js_code entry persists between
	 * calls.
	 */
	private AppGLRunnable mGLRunnable = null;
	
	/**
	 * One instance for the handler's lifetime; it is registered with AppPictureUtils before each
	 * picture request and before each forwarded activity result.
	 */
	private MyAppTakePhotoListener mTakePhotoListener = new MyAppTakePhotoListener();
	
	private AppUIRunnable mUIRunnable = null;							// 在 UI 线程中执行任务时使用
	
	// 第三方接口回调（微信和qq）
    private PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		
		// Errors and cancellations are not passed on, so JS gets no callback in those cases.
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			
		}
		
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// Only the user-info action is handled. Each value is stored through String.valueOf,
			// so a null value becomes the text "null". The access token is then added and the
			// stored JS code is run.
			if (action == Platform.ACTION_USER_INFOR) {
				for (Map.Entry<String, Object> entry : res.entrySet()) {
					setJSONObject(entry.getKey(), String.valueOf(entry.getValue()));
				}
				
				 PlatformDb db = platform.getDb();
				setJSONObject("token", db.getToken());
				callJSCodeString();
			}
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			
		}
	};
	
	public AppHandler(AppActivity cocosACtivity) {
		this.mCocosACtivity = cocosACtivity;
	}
	
	/**
	 * Signing and payment run on a background thread inside AppPaySDKUtils. The result, which is
	 * null on failure, is posted back to the UI thread and from there to JS.
	 */
	public void alipay(String orderInfo) {
		AppPaySDKUtils.alipayByOrderInfo(orderInfo, mCocosACtivity, new AppPaySDKUtils.IPayResultListener() {
			@Override
			public void payCallback(String payResult) {
				// 在支付线程中回调，另建 UI 线程执行的操作实例，不动共用的实例
				AppUIRunnable runnable = new AppUIRunnable();
				runnable.setType(AppUIRunnable.TYPE_ALIPAY_HANDLE);
				// 添加需要使用到的变量
				runnable.getDataBundle().putString("alipay_result", payResult);

				// 在 UI 通道中执行任务
				mCocosACtivity.runOnUiThread(runnable);
			}
		});
	}
	
	// 在GLThread中执行的Js代码调用
	public void callJSCodeString() {
		// The GL runnable reads js_code when it runs, not when it is posted. If setJSCodeString
		// was never called, it logs a null and evaluates nothing.
		Log.d("callJSCodeString", "start");
		getGLRunnable().setType(AppGLRunnable.TYPE_CALL_COCOS2DJS);
		Log.d("callJSCodeString", "js str = " + 
				getGLRunnable().getDataBundle().getString("js_code"));
		mCocosACtivity.runOnGLThread(getGLRunnable());
	}
	
	// 返回在GLThread中执行的代码实例
	public AppGLRunnable getGLRunnable() {
		if (mGLRunnable == null) mGLRunnable = new AppGLRunnable();
		return mGLRunnable;
	}
	
	/**
	 * Returns the pending results as JSON text and clears them. For example, after
	 * setJSONObject("token","t1") it returns {"token":"t1"} once, and null on the next call.
	 */
	public String getJSONObjectStr() {
		String ret = null;
		if (mCorrespondJSONObject != null) {
			ret = mCorrespondJSONObject.toString();
			mCorrespondJSONObject = null;
		}
		return ret;
	}
	
	// 返回在UI线程中执行的代码实例
	public AppUIRunnable getUIRunnable() {
		if (mUIRunnable == null) {
			mUIRunnable = new AppUIRunnable();
		}
		return mUIRunnable;
	}
	
	/**
	 * AppPictureUtils keeps only one static listener and ignores results while it is null, so this
	 * handler's listener is registered before forwarding.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTakePhotoListener == null) {
			Log.d("onActivityResult", "mTakePhotoListener is null");
		}
		AppPictureUtils.addIAppPictureUtilsListener(mTakePhotoListener);
		AppPictureUtils.onActivityResult(requestCode, resultCode, data);
	}
	
	// qq登录
	public void qqLogin() {
		// The SDK is initialised on every call. The user info arrives later in
		// mPlatformActionListener.onComplete as ACTION_USER_INFOR.
		ShareSDK.initSDK(mCocosACtivity);
		Platform qqPlat = ShareSDK.getPlatform(QZone.NAME);
        qqPlat.setPlatformActionListener(mPlatformActionListener);
        qqPlat.SSOSetting(false);//设置false表示使用SSO授权方式
        qqPlat.showUser(null);//授权并获取用户信息
	}
	
	public void setJSCodeString(String str) {
		// Stores the snippet without running it. It is evaluated at the next callJSCodeString and
		// replaced by the next call here.
		Bundle bundle = getGLRunnable().getDataBundle();
		Log.d("setJSCodeString", str);
		bundle.putString("js_code", str);
	}
	
	/**
	 * An existing key is overwritten. org.json removes the key when the value is null and throws
	 * JSONException for a null key, which is only logged here.
	 */
	public void setJSONObject(String key, String valStr) {
		if (mCorrespondJSONObject == null) {
			mCorrespondJSONObject = new JSONObject();
		}
		
		try {
			mCorrespondJSONObject.put(key, valStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 显示分享界面，参数是json
	public void share(String data) {
		// Every key is optional, and only keys that are present reach OnekeyShare. For example,
		// {"title":"Hi","url":"u"} sets just the title and URL. Malformed JSON is logged and no
		// share UI is shown.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
			ShareSDK.initSDK(mCocosACtivity);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();//关闭sso授权
			if (jsonObject.has("title")) {
				oks.setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.has("title_url")) {
				oks.setTitleUrl(jsonObject.getString("title_url"));
			}
			if (jsonObject.has("text")) {
				oks.setText(jsonObject.getString("text"));
			}
			if (jsonObject.has("image_path")) {
				oks.setImagePath(jsonObject.getString("image_path"));
			}
			if (jsonObject.has("url")) {
				oks.setUrl(jsonObject.getString("url"));
			}
			
			if (jsonObject.has("comment")) {
				oks.setComment(jsonObject.getString("comment"));
			}
			
			if (jsonObject.has("site")) {
				oks.setSite(jsonObject.getString("site"));
			}
			
			if (jsonObject.has("site_url")) {
				oks.setSiteUrl(jsonObject.getString("site_url"));
			}
			
			// 启动分享GUI
			oks.show(mCocosACtivity);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 在浏览器中调用url
	public void showWebOnBrowser(String url) {
		// If no app can view the URI, startActivity throws ActivityNotFoundException; nothing here
		// catches it.
		Log.w("showWebOnBrowser", "url = " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mCocosACtivity.startActivity(intent);
	}
	
	// 设置图片的名字，并拍照或者选择照片
	public void takeOrSelectPicture(String fileName) {
		// Uses the shared UI runnable, so only fileName and the type are updated before posting;
		// other bundle keys from earlier tasks remain.
		Log.d("AppActivity+js", "takePicture");
		
		// 获取 UI 线程执行的操作实例
		AppUIRunnable runable = getUIRunnable();
		
		// 添加需要使用到的变量
		runable.getDataBundle().putString("fileName", fileName);
		runable.setType(AppUIRunnable.TYPE_TAKE_OR_SELECT_PICTURE);
		
		// 在 UI 通道中执行任务
		mCocosACtivity.runOnUiThread(runable);
	}
    
    // 微信登录
	public void wxLogin() {
		// Same flow as qqLogin; the result reaches the same onComplete handler.
		ShareSDK.initSDK(mCocosACtivity);
		Platform wechatPlat = ShareSDK.getPlatform(Wechat.NAME);
        wechatPlat.setPlatformActionListener(mPlatformActionListener);
        wechatPlat.SSOSetting(false);
        wechatPlat.showUser(null);//授权并获取用户信息
	}

	/**
	 * Evaluates the bundle's js_code through the Cocos JS bridge. Any other type, including the
	 * initial -1, does nothing.
	 */
	public class AppGLRunnable extends AppRunnable {
		
		public static final int TYPE_CALL_COCOS2DJS = 0;
		
		@Override
		public void run() {
			switch (mRunType) {
			case TYPE_CALL_COCOS2DJS:
				// mData is null only if getDataBundle was never called, that is, if
				// setJSCodeString never ran.
				if (mData != null) {
					String js_code = mData.getString("js_code");
					if (js_code == null) {
						Log.d("AppActivity", "get js_code is null.");
					} else {
						Cocos2dxJavascriptJavaBridge.evalString(js_code);
					}
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	// 只保存运行类型和变量，由其派生出的子类来实际执行想要执行的东西
	abstract class AppRunnable implements Runnable {

		/**
		 * -1 matches no TYPE constant, so an instance run before setType does nothing.
		 */
		protected int mRunType = -1;
		protected Bundle mData = null;
		
		// 返回需要使用的变量，每个子类都有自己的变量集合
		public Bundle getDataBundle() {
			// Each instance creates its own bundle on first use.
			if (mData == null) {
				mData = new Bundle();
			}
			return mData;
		}
		
		public void setType(int type) {
			mRunType = type;
		}
	}
	
	/**
	 * The picture case needs fileName in the bundle, and the payment case needs alipay_result.
	 */
	public class AppUIRunnable extends AppRunnable {
		
		public static final int TYPE_SHOW_WEBVIEW = 0;						// 显示web内容
		public static final int TYPE_TAKE_OR_SELECT_PICTURE = 1;			// 拍照或者选择照片
		public static final int TYPE_ALIPAY_HANDLE = 2;						// 支付宝支付的消息处理

		@Override
		public void run() {
			switch (mRunType) {
			case TYPE_TAKE_OR_SELECT_PICTURE:
				// A null fileName skips the request and leaves the listener's previous name in
				// place.
				String fileName = mData.getString("fileName");
				if (fileName != null) {
					mTakePhotoListener.mFileName = fileName;
					AppPictureUtils.addIAppPictureUtilsListener(mTakePhotoListener);
					AppPictureUtils.takeOrSelectPicture();
				}
				break;
			case TYPE_ALIPAY_HANDLE:
				// A null result (a failed payment) removes alipay_result from the pending JSON,
				// because put with null deletes the key; the stored JS code still runs.
				String payResult = mData.getString("alipay_result");
				setJSONObject("alipay_result", payResult);
				Log.e("alipay_result", String.valueOf(payResult));
				callJSCodeString();
			default:
				break;
			}
		}
	}
	
	/**
	 * Supplies the host activity, file name and output folder to AppPictureUtils. The name changes
	 * per request, while the folder is fixed when this is constructed.
	 */
	private class MyAppTakePhotoListener implements AppPictureUtils.IAppPictureUtilsListener {

		public String mFileName = "temp.jpg";
		/**
		 * With the default name, the cropped image is written to <writable path>/temp.jpg.
		 */
		public String mOutputPath = Cocos2dxHelper.getCocos2dxWritablePath() + "/";
		
		@Override
		public Activity getActivity() {
			return mCocosACtivity;
		}

		@Override
		public String getFileName() {
			return mFileName;
		}

		@Override
		public String getOutputPath() {
			return mOutputPath;
		}

		@Override
		public void onFailed(int requestCode) {
			
		}

		@Override
		public void onSuccess(int requestCode) {
			// Only the crop result means the final image is saved. TAKE_PHOTO and SELECT_PICTURE
			// successes only start cropping, so JS runs once per finished picture.
			if (requestCode == AppPictureUtils.PICTURE_CUT) {
				callJSCodeString();
			}
		}
		
	}

}
