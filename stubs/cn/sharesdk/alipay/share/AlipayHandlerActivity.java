// 替身：ShareSDK 接收支付宝分享结果的 Activity。这里没有结果要处理，创建后即关闭。
package cn.sharesdk.alipay.share;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
