/*
 * AppPictureTest walks through the picture flow: a two-item dialog, then the album or camera, then
 * a crop activity, then saving the image and calling the script back. Robolectric plays the
 * outside apps by feeding activity results back to AppActivity, and each result moves the flow one
 * step. A MediaProvider registered in the test answers the media scan that the camera path
 * performs. Each case also checks the cancel paths, where nothing must be saved and no script must
 * be called.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

// 相册、相机和裁剪应用由 Robolectric 通过 activity 结果扮演
@RunWith(RobolectricTestRunner.class)
public class AppPictureTest {
	
	private AppActivity mActivity;
	/**
	 * The file where the flow must save the cropped image: the engine's writable path plus the
	 * name passed to takeOrSelectPicture.
	 */
	private File mSaved;
	
	// 扮演系统媒体库：Android 把相机输出的 file:// 先扫描成 content:// 再交给相机
	public static class MediaProvider extends ContentProvider {
		static String mScanned;
		static final Uri SCANNED_URI = Uri.parse("content://media/external/images/media/1");
		
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the path that the app asked to scan and always answers the same content Uri,
			// so the test can check both what went in and what the camera receives as output.
			mScanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED_URI);
			return out;
		}
		
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
	
	@Before
	public void start() {
		mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
		mSaved = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "head.jpg");
		AppActivity.setJSCodeString("HD.onPicture()");
	}
	
	// 弹出对话框并点选第 which 项，返回启动的 activity
	private ShadowActivity.IntentForResult choose(int which) {
		AppActivity.takeOrSelectPicture("head.jpg");
		// The dialog appears only after the main looper runs, so the task that shows it must be
		// idled before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("选取照片", dialog.getTitle());
		assertEquals(2, dialog.getItems().length);
		dialog.clickOnItem(which);
		return shadowOf(mActivity).getNextStartedActivityForResult();
	}
	
	// 裁剪启动在 uri 上，返回裁剪后的图并检查保存与回调
	private void cropAndSave(Uri uri) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(AppPictureUtils.ANDROID_SYS_ACTION, crop.intent.getAction());
		assertEquals(uri, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop app returns its bitmap in the "data" extra; a 300-wide bitmap must come back as
		// a 300-wide saved file.
		shadowOf(mActivity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(300, BitmapFactory.decodeFile(mSaved.getPath()).getWidth());
		assertEquals("HD.onPicture()", AppJobsTest.jsSent(1).get(0).msg);
	}
	
	@Test
	public void albumPicksThenCropsAndSavesButNotWithoutCropData() throws Exception {
		ShadowActivity.IntentForResult pick = choose(0);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(mActivity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		
		// Peek leaves the crop request queued, so cropAndSave can later take the same request with
		// getNext after this cancel.
		Intent crop = shadowOf(mActivity).peekNextStartedActivityForResult().intent;
		// A cancelled crop with null data must leave no file and send no JavaScript.
		shadowOf(mActivity).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertFalse(mSaved.exists());
		assertTrue(AppJobsTest.jsSent(1).isEmpty());
		
		cropAndSave(picked);
	}
	
	@Test
	public void cameraTakesThenCropsAndSavesButNotWhenCancelled() throws Exception {
		// Registered under the media store authority so that the app's scan call reaches this
		// provider rather than nothing.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult capture = choose(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(Environment.getExternalStorageDirectory(), "head.jpg");
		// The photo path is external storage plus the given file name, and it is scanned before
		// the camera starts.
		assertEquals(photo.getAbsolutePath(), MediaProvider.mScanned);
		assertEquals(MediaProvider.SCANNED_URI, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		
		// 相机把照片写到 EXTRA_OUTPUT；同名的旧照片在取消拍照时不裁剪
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(mActivity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts no crop, even though a photo of that name already exists.
		assertNull(shadowOf(mActivity).peekNextStartedActivityForResult());
		// RESULT_OK with null data still crops the file, so the app uses its own photo path, not
		// the result intent.
		shadowOf(mActivity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		cropAndSave(Uri.fromFile(photo));
	}
}
