/*
 * Launches the system camera, gallery picker and crop screen for results, and captures a window or
 * view as a watermarked image file. Camera and gallery results come back through onActivityResult,
 * which passes the picked image to startPhotoZoom. The caller must keep the File that
 * gotoSysCamera returns and pass it back as tempFile. It must also keep the File from the crop
 * step, which is where the final 600 by 600 image is written. The request codes tie each launch to
 * its branch in onActivityResult, and openAudioVideoAccess briefly opens and frees the camera and
 * microphone.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.symetix.aichang.R;

import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;

/**
 * 调用系统相机和相册的工具
 * 
 */
public class CameraUtil {

	public static final int CAMERA_PIC = 0x64;

	public static final int ALBUM_PIC = 0x65;
	
	public static final int PHOTORESOULT = 0x4;

	private static final String CAMERAATION = MediaStore.ACTION_IMAGE_CAPTURE;

	/**
	 * 直接跳到系统中相机中获取照片的界面，拍摄的照片保存为 camera.jpg
	 * 
	 * @return 返回该照片的文件，内存不足或启动失败时返回 null
	 */
	public static File gotoSysCamera(Object obj) {
		// Both figures are whole megabytes, and the check subtracts native heap in use from the
		// Java heap ceiling. For example, a 64 MB ceiling with 63 MB native in use gives 1, which
		// is under 2, so no camera starts and null is returned.
		long maxM=Runtime.getRuntime().maxMemory()/1024/1024;
		long nowM=Debug.getNativeHeapAllocatedSize()/1024/1024;
		if (maxM-nowM < 2) {
			return null;
		}
		File tempFile = null;
		Intent intent = new Intent(CAMERAATION);
		tempFile = new File(CommonUtil.getKshareRootPath(), "camera.jpg");
		// Deleting an earlier capture means the length check in onActivityResult passes only if
		// the camera writes a new image.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		Uri uri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		try {
			// If obj is neither an Activity nor a Fragment, nothing starts, yet the file is still
			// returned.
			if (obj instanceof Activity)
				((Activity) obj).startActivityForResult(intent, CAMERA_PIC);
			else if (obj instanceof Fragment)
				((Fragment) obj).startActivityForResult(intent, CAMERA_PIC);
		} catch (Exception e) {
			// If the launch throws, for example when no app handles the intent, null is returned
			// so the caller does not wait on a file that will never be written.
			tempFile = null;
		}
		return tempFile;
	}

	/**
	 * 调用系统照片界面
	 */
	public static void gotoSysPic(Object obj) {
		try {
			Intent getImage = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if (obj instanceof Activity)
				((Activity) obj).startActivityForResult(getImage, ALBUM_PIC);
			else if (obj instanceof Fragment)
				((Fragment) obj).startActivityForResult(getImage, ALBUM_PIC);
		} catch (Exception e) {
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param obj
	 *            Activity 或 Fragment
	 * @param uri
	 *            图片uri
	 */
	public static File startPhotoZoom(Object obj, Uri uri) {
		File scrolFile = null;
		// Requests a square crop scaled to 600 by 600 pixels and written as JPEG into the new
		// file, not returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比例
		intent.putExtra("aspectY", 1);// 宽高比例
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("scaleUpIfNeeded", true);
		// The timestamp prefix gives each crop its own file name under the root path.
		scrolFile = new File(CommonUtil.getKshareRootPath(), System.currentTimeMillis()	+ "crop.jpg");
		if (scrolFile.exists())
			scrolFile.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(scrolFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		try {
			if (obj instanceof Activity)
				((Activity) obj).startActivityForResult(intent, PHOTORESOULT);
			else if (obj instanceof Fragment)
				((Fragment) obj).startActivityForResult(intent, PHOTORESOULT);
		} catch (Exception e) {
			scrolFile = null;
		}
		return scrolFile;
	}


	/**
	 * Returns the crop output file when a camera or gallery result is accepted and the crop screen
	 * starts, otherwise null. Crop results (PHOTORESOULT) and any other request code return null,
	 * so the caller reads the finished crop itself.
	 */
	public static File onActivityResult(int requestCode, int resultCode, Intent data,File tempFile,Object obj) {
		File img = null;
		switch (requestCode) {
		case CAMERA_PIC:
			// An absent or empty capture file means the camera saved nothing, so no crop starts
			// even on RESULT_OK.
			if(tempFile != null && tempFile.length()>0){
				if (resultCode == Activity.RESULT_OK) {
					ULog.i("CameraUtil", Uri.fromFile(tempFile).toString());
					return startPhotoZoom(obj, Uri.fromFile(tempFile));
				}
			}
			break;
		case ALBUM_PIC:
			// A gallery pick delivers its image as the intent's data URI, not through a file.
			if (data != null && resultCode == Activity.RESULT_OK) {
				ULog.i("CameraUtil", data.getData().toString());
				return startPhotoZoom(obj, data.getData());
			}
			break;
		}
		return img;
	}
	
	/**
	* 获取屏幕截图
	* @param context 上下文
	* @return 返回 绝对路径
	*/
	public static String getCurrentDecorView(Activity context, String picName){
		WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        final int ExactWidth = d.getWidth()/3;
        final int ExactHeight = d.getHeight()/3;
        // This one-third-size bitmap is replaced by the decor view's drawing cache a few lines
        // down.
        Bitmap bitmap = Bitmap.createBitmap(ExactWidth, ExactHeight, Bitmap.Config.ARGB_8888);
        //获取窗口顶级View
        View decorview = context.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        //劫持窗口顶级视图
        bitmap = decorview.getDrawingCache();
        //添加水印
        bitmap = ImageUtil.createWaterBitmap(bitmap,((BitmapDrawable)context.getBaseContext().getResources().getDrawable(R.drawable.icon_water_bitmap)).getBitmap());
      	// Creates a folder named picName and saves the image inside it under the same name. With
      	// picName "a.jpg" the path returned is savePath/a.jpg/a.jpg.
      	File picFile = new File(ImageUtil.getSavePath(), picName);
        if(!picFile.exists()){
        	picFile.mkdirs();
        }
      	File file = new File(picFile, picName);
        ImageUtil.saveBitmap(bitmap, file.getAbsolutePath());
        return file.getPath();
	}
	/**
	 * Works like the Activity overload but captures the given view instead of the whole window.
	 */
	public static String getCurrentDecorView(View context, String picName){
		int ExactWidth = context.getWidth()/3;
        int ExactHeight = context.getHeight()/3;
        Bitmap bitmap = Bitmap.createBitmap(ExactWidth, ExactHeight, Bitmap.Config.ARGB_8888);
        context.setDrawingCacheEnabled(true);
        //获取视图的绘图缓存
        bitmap = context.getDrawingCache();
        //添加水印
        bitmap = ImageUtil.createWaterBitmap(bitmap,((BitmapDrawable)context.getContext().getResources().getDrawable(R.drawable.icon_water_bitmap)).getBitmap());
      	File picFile = new File(ImageUtil.getSavePath(), picName);
        if(!picFile.exists()){
        	picFile.mkdirs();
        }
      	File file = new File(picFile, picName);
        ImageUtil.saveBitmap(bitmap, file.getAbsolutePath());
        return file.getPath();
	}
	
	/**
	 * Returns the window's drawing cache without adding a watermark or saving it.
	 */
	public  static Bitmap getCurrentDecorView(Activity context){
		WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        final int ExactWidth = d.getWidth()/3;
        final int ExactHeight = d.getHeight()/3;
        Bitmap bitmap=Bitmap.createBitmap(ExactWidth, ExactHeight, Bitmap.Config.ARGB_8888);
        //获取窗口顶级View
        View decorview = context.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        //劫持窗口顶级视图
        bitmap = decorview.getDrawingCache();
        return bitmap;
	}
	
	
	/**
	 * 打开并立即释放摄像头和录音设备，以打开音视频通道
	 */
	 public static void openAudioVideoAccess(){
		 // Camera.open uses the first back-facing camera and returns null when the device has
		 // none, hence the check.
		 Camera c = Camera.open();
		 if (c != null) {
			 c.release();
		 }
		
		 int gminbufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		 
		 AudioRecord m_record = null;
		 m_record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, gminbufSize);
		 // The finally block releases the recorder even if starting or stopping it throws.
		 try {
			 m_record.startRecording();
			 m_record.stop();
		 } finally {
			 m_record.release();
		 }
	 }
	
}
