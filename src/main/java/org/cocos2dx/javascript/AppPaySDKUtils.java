/*
 * Signs an order string and runs the Alipay payment on a new background thread, reporting the
 * outcome through IPayResultListener. The listener is called from that background thread with the
 * SDK's result string, or with null on any exception. Callers must move to the UI thread
 * themselves.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppPaySDKUtils {
    private static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    public static final String TAG = AppPaySDKUtils.class.getSimpleName();

    public interface IPayResultListener {
        public void payCallback(String resultStr);
    }

    //call alipay sdk pay. call is asynchronous
    public static void alipayByOrderInfo(String orderInfo,
                                         final Activity activity, final IPayResultListener listener) {
        String sign = AppSignUtils.sign(orderInfo, RSA_PRIVATE);
        try {
            // UTF-8 is always supported, so in practice the unencoded signature is never used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Quotes the encoded signature and its type onto the order. For example, a="1" becomes
        // a="1"&sign="<encoded>"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + "sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                String payResultStr = null;
                // 构造PayTask 对象
                try {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    payResultStr = alipay.pay(payInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 失败时回调 null
                    listener.payCallback(payResultStr);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
