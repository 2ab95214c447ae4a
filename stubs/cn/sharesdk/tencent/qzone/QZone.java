// 替身：ShareSDK 的 QQ 空间平台名。
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
