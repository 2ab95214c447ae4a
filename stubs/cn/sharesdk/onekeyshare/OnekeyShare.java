// 替身：ShareSDK 的一键分享界面，交给 Android 自带的分享面板（ACTION_SEND 选择器）：
// 标题作主题，文字和链接作正文，有图片路径时作为文件流。其余字段在这个面板上无处可用。
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	
	private String mTitle = null;
	private String mText = null;
	private String mImagePath = null;
	private String mUrl = null;
	
	/**
	 * Empty here; in ShareSDK's one-key share it makes authorization skip single sign-on through
	 * the client app.
	 */
	public void disableSSOWhenAuthorize() {
	}
	
	public void setComment(String comment) {
	}
	
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}
	
	public void setSite(String site) {
	}
	
	public void setSiteUrl(String siteUrl) {
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setTitleUrl(String titleUrl) {
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (mTitle != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		}
		String text = mText == null ? mUrl : (mUrl == null ? mText : mText + " " + mUrl);
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (mImagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
		}
		context.startActivity(Intent.createChooser(intent, mTitle));
	}
}
