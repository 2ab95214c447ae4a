/*
 * Lets the user pick a gallery image or take a camera photo, has the system crop activity cut it
 * to a 300x300 square, and saves it as a JPEG. A single static listener supplies the activity,
 * file name and output folder, and receives onSuccess or onFailed. The listener must be set before
 * takeOrSelectPicture, and the host activity must forward its results to onActivityResult. Camera
 * and gallery results each lead to a crop request, and only the PICTURE_CUT result writes the
 * final file.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AppPictureUtils {
	public static final String ANDROID_SYS_ACTION = "com.android.camera.action.CROP";
	
	public static final boolean OPEN_DEBUG = true;
	public static final String DEBUG_TAG = "--[OtherUtils]--";
	
	// 作为调用选择图片（系统自带）或者照相（系统自带）的请求值
	public static final int TAKE_PHOTO = 100;
	public static final int SELECT_PICTURE = 101;
	public static final int PICTURE_CUT = 102;
	
	/**
	 * Every entry point returns early while this is null.
	 */
	private static IAppPictureUtilsListener mSuccessListener = null;
	
	// 添加监听对象
	public static void addIAppPictureUtilsListener(IAppPictureUtilsListener listener) {
		// In effect the field always ends up holding the argument, including null.
		if (mSuccessListener != listener) {
			mSuccessListener = listener;
		}
	}
	
	/**
	 * Overwrites outputPath/fileName with a quality-100 JPEG. Returns what compress reports, or
	 * false for a missing listener, a null bitmap or a file that cannot be opened.
	 */
	protected static boolean saveImageFrom(Bitmap bitmap) {
		if (mSuccessListener == null) {
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "startPhotoCrop mSuccessListener is null");
			}
			return false;
		}
		
		if (bitmap == null) {
			return false;
		}
		
		boolean result = false;
		File file = new File(mSuccessListener.getOutputPath(), mSuccessListener.getFileName());
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 出错时也要关闭文件
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (result) {
			// 保存成功
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "saveImageFrom OK");
			}
		} else {
			// 保存失败
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "saveImageFrom FAILED");
			}
		}
		
		return result;
	}
	
	/**
	 * The chosen image's URI comes back as the data of the SELECT_PICTURE result.
	 */
	private static void selectImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(intent, SELECT_PICTURE);
	}
	
	// 根据选取或者拍摄图片的路径剪切图片
	protected static void startPhotoCrop(Uri uri) {
		if (mSuccessListener == null) {
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "startPhotoCrop mSuccessListener is null");
			}
			return;
		}
		
        if (uri == null) {
        	if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "startPhotoCrop : uri is null");
        	}
            return;
        }
        Intent intent = new Intent(ANDROID_SYS_ACTION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1.0F); // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1.0F); // aspectX aspectY 是宽高的比例
        intent.putExtra("outputX", 300); // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputY", 300); // outputX outputY 是裁剪图片宽高
        // Makes the crop activity return the bitmap in the "data" extra, which the PICTURE_CUT
        // branch reads instead of a file.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);

        mSuccessListener.getActivity().startActivityForResult(intent, PICTURE_CUT);
    }
	
	public static void takeOrSelectPicture() {
		if (mSuccessListener == null) {
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "takeOrSelectPicture mSuccessListener is null");
			}
			return;
		}
		
		final String dialogTitle = "选取照片";
		final String dialogItems[] = {"进入相册", "去拍照"};
		new AlertDialog.Builder(mSuccessListener.getActivity())
		       .setTitle(dialogTitle)
		       .setItems(dialogItems, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   // Index 1 opens the camera; index 0 and any other index open the gallery
		        	   // picker.
		        	   if (which == 1) {
		        		   takePhoto(mSuccessListener.getActivity());
		        	   } else {
		        		   selectImage(mSuccessListener.getActivity());
		        	   }
		           }
		    }).create().show();
	}
	
	/** 
     * 调用相机拍照 
     * 
     * @param activity 
     */  
    private static void takePhoto(Activity activity) {  
    	if (mSuccessListener == null) {
    		if (OPEN_DEBUG) {
    			Log.e(DEBUG_TAG, "takePhoto mSuccessListener is null");
    		}
			return;
		}
    	
        // The camera writes to the external storage root under the listener's file name, the same
        // path the TAKE_PHOTO branch checks afterwards.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment  
                .getExternalStorageDirectory().toString(), mSuccessListener.getFileName())));
        activity.startActivityForResult(intent, TAKE_PHOTO);  
    }  
	
	/**
	 * With a listener set, every call ends in exactly one callback; unknown request codes leave
	 * result false and report onFailed.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSuccessListener == null) {
			if (OPEN_DEBUG) {
				Log.e(DEBUG_TAG, "TAKE_PHOTO mSuccessListener is null, requestCode = " + requestCode);
			}
			return;
		}
		
		boolean result = false;
		switch (requestCode) {
		case TAKE_PHOTO:
			File file = Environment.getExternalStorageDirectory();
			if (file == null) {
				if (OPEN_DEBUG) {
					Log.e(DEBUG_TAG, "TAKE_PHOTO Environment.getExternalStorageDirectory() is null");
				}
				break;
			}

			if (mSuccessListener == null) {
				if (OPEN_DEBUG) {
					Log.e(DEBUG_TAG, "TAKE_PHOTO mSuccessListener is null");
				}
				break;
			}
			
			String filePath = file + "/" + mSuccessListener.getFileName();
			File initFile = new File(Environment.getExternalStorageDirectory()  
                    .toString(), mSuccessListener.getFileName());
			// 取消拍照时不裁剪以前留下的同名照片
			if (resultCode == Activity.RESULT_OK && initFile.exists()) {
				Log.d("take photo", "filePath=" + filePath);
				// Since OPEN_DEBUG is true, the full-size photo is also saved to the output
				// folder. The later crop result overwrites that same file.
				if (OPEN_DEBUG) {
					saveImageFrom(BitmapFactory.decodeFile(filePath));
				}
				startPhotoCrop(Uri.fromFile(initFile));
				// Success here means cropping was started, not that an image was saved.
				result = true;
			}
			break;
		case SELECT_PICTURE:
			// Null data or a null URI leads to onFailed(SELECT_PICTURE).
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoCrop(uri);
					result = true;
				}
			}
			break;
		case PICTURE_CUT:
			if (data != null) {
				// Only this branch reports a saved file, and its success comes from saveImageFrom.
				Bitmap bmp = data.getParcelableExtra("data");
				if (bmp != null) {
					result = saveImageFrom(bmp);
				}
			}
			break;
		default:
			break;
		}
		
		if (result) {
			// 保存成功并回调
			mSuccessListener.onSuccess(requestCode);
		} else {
			// 保存失败，应该回调
			mSuccessListener.onFailed(requestCode);
		}
	}
	
	/**
	 * Both getters are read again at each capture and save, so changing them between steps changes
	 * where files go.
	 */
	public interface IAppPictureUtilsListener {
		// 返回回调执行的对象所对应的activity
		public Activity getActivity();
		
		public void onSuccess(int requestCode);
		
		public void onFailed(int requestCode);
		
		// 得到选取图片之后的文件名
		public String getFileName();
		
		// 得到图片输出的路径的文件夹路径
		public String getOutputPath();
	}
	
}
