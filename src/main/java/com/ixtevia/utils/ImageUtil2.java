package com.ixtevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that downscale, rotate, JPEG-compress and Base64-encode images. Several methods
 * recycle bitmaps they are given.
 */
public class ImageUtil2 {
	private static final String TAG = "ImageUtil2";
	/**
	 * Both paths are fixed once, when the class loads. A later mount or unmount of external
	 * storage does not change them.
	 */
	public static final String APPS_ROOT_DIR = getExternalStorePath()
			+ "/wisdomsite";
	public static final String IMESSAGE_IMAGE = getExternalStorePath()
			+ "/wisdomsite/img";

	public static String getExternalStorePath() {
		if (isExistExternalStore()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}

	}

	public static boolean isExistExternalStore() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * filePath must contain '/'. The substring keeps the leading slash so it can be appended
	 * directly to IMESSAGE_IMAGE, and that directory must already exist. Returns null when the
	 * file is no decodable image or the compressed one cannot be written.
	 */
	public static String getSmallPicture(String filePath) {
		String name = filePath.substring(filePath.lastIndexOf("/"));
		String filePath_Success = IMESSAGE_IMAGE + name;
		System.out.println("filePath_Success:" + filePath_Success);

		Bitmap resultBmp = getSmallBitmap(filePath);
		// Not a decodable image.
		if (resultBmp == null) {
			return null;
		}

		// 旋转图片
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			resultBmp = degreeBitmap(resultBmp, degree);
		}

		int qualityparameter = 100;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法
		// Quality steps 100, 90, 80 and so on. Integer division makes the loop stop below 151 KB,
		// so 154,623 bytes (150 after truncation) is accepted.
		while (baos.toByteArray().length / 1024 > 150) { // 循环判断如果压缩后图片是否大于Xkb,大于继续压缩
			baos.reset(); // 重置baos即清空
			qualityparameter = qualityparameter - 10;
			resultBmp.compress(Bitmap.CompressFormat.JPEG, qualityparameter,
					baos); // 这里压缩qualityparameter%，把压缩后的数据存放到baos中
		}

		// Recycle only after the loop, since every pass re-encodes from this bitmap. The bytes
		// live on in baos.
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}

		// The stream is closed on every path; a failed write gives null, not the path.
		try (FileOutputStream fos = new FileOutputStream(filePath_Success)) {
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			return null;
		}
		return filePath_Success;
	}

	/**
	 * Same pipeline as getSmallPicture, but it returns the compressed bytes instead of writing a
	 * file.
	 */
	public static ByteArrayOutputStream getSmallPicture2(String filePath) {

		Bitmap resultBmp = getSmallBitmap(filePath);
		// Not a decodable image.
		if (resultBmp == null) {
			return null;
		}

		// 旋转图片
		int degree = readPictureDegree(filePath);
		if (degree != 0) {
			resultBmp = degreeBitmap(resultBmp, degree);
		}

		int qualityparameter = 100;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 第一个参数：图片压缩的格式；第二个参数：压缩的比例，不压缩是100；第三个：把压缩后的数据存放到baos中
		while (baos.toByteArray().length / 1024 > 150) { // 循环判断如果压缩后图片是否大于Xkb,大于继续压缩
			baos.reset(); // 重置baos即清空
			qualityparameter = qualityparameter - 10;
			resultBmp.compress(Bitmap.CompressFormat.JPEG, qualityparameter,
					baos); // 这里压缩qualityparameter%，把压缩后的数据存放到baos中
		}

		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}

		return baos;
	}

	/**
	 * Takes ownership of bmpFront: it is recycled after encoding, so the caller must not draw or
	 * reuse it. Null or already-recycled input yields null.
	 */
	public static ByteArrayOutputStream getSmallPicture2(Bitmap bmpFront) {

		if (bmpFront == null) {
			return null;
		} else if (bmpFront.isRecycled()) {
			return null;
		}

		int qualityparameter = 100;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmpFront.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 第一个参数：图片压缩的格式；第二个参数：压缩的比例，不压缩是100；第三个：把压缩后的数据存放到baos中
		while (baos.toByteArray().length / 1024 > 150) { // 循环判断如果压缩后图片是否大于Xkb,大于继续压缩
			baos.reset(); // 重置baos即清空
			qualityparameter = qualityparameter - 10;
			bmpFront.compress(Bitmap.CompressFormat.JPEG, qualityparameter,
					baos); // 这里压缩qualityparameter%，把压缩后的数据存放到baos中
		}

		if (bmpFront != null && !bmpFront.isRecycled()) {
			bmpFront.recycle();
		}

		return baos;
	}

	/**
	 * Example: a 3000x4000 image with 480x800 requested gives height ratio 5 and width ratio
	 * round(6.25)=6, so 5. The decoder rounds this down to a power of two, 4, giving 750x1000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee a final image with both dimensions larger than or equal
			// to the requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * The bounds-only pass fills outWidth/outHeight without allocating pixels. RGB_565 halves
	 * memory against ARGB_8888 and drops alpha. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 图片转成String
	 * 
	 * @param filePath
	 * @return
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Fixed quality 40 with no size cap, unlike the 150 KB loop behind bitmapToString2.
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] b = baos.toByteArray();

		// Base64.DEFAULT wraps the output with newlines, so the receiver must accept line breaks.
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	public static String bitmapToString2(String filePath) {
		ByteArrayOutputStream baos = getSmallPicture2(filePath);
		if (baos == null) {
			return null;
		}
		byte[] b = baos.toByteArray();

		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	/**
	 * 将字符串转换成Bitmap类型
	 * 
	 * @param string
	 * @return
	 */
	public static Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws IllegalArgumentException, caught below. Bytes that are not
			// an image make decodeByteArray return null. Either way the result is null.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("stringtoBitmap", "将字符串转换成Bitmap类型");
		}
		return bitmap;
	}

	/**
	 * 读取图片的旋转角度
	 * 
	 * @param path
	 * @return
	 */

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Mirrored orientations, a missing tag or
			// an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("readPictureDegree:exifInterface异常！");
		}
		System.out.println("degreedegree:" + degree);
		return degree;
	}

	/**
	 * When a new bitmap is produced, the input is recycled, so callers must switch to the return
	 * value. A 90 or 270 degree turn swaps width and height.
	 */
	public static Bitmap degreeBitmap(Bitmap bmpOriginal, float degrees) {

		if (degrees == 0) {
			return bmpOriginal;
		}

		int w = bmpOriginal.getWidth();
		int h = bmpOriginal.getHeight();
		Bitmap resultBmp;
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.setRotate(degrees, w / 2, h / 2);// 第一个参数为角度，第二个和第三个为旋转的中心点x,y坐标
		resultBmp = Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, matrix, true);
		boolean filter = false;
		if (resultBmp == null) {
			Log.e(TAG, "resultBmp is null: ");
			filter = true;
		}

		// createBitmap may hand back the same instance, which must not be recycled here.
		if (resultBmp != bmpOriginal) {
			bmpOriginal.recycle();
		}
		Log.d(TAG, "filter: " + filter + "  degree:" + degrees);

		return resultBmp;
	}

	/**
	 * This is an instance method, so it needs an ImageUtil2 object. A missing parent directory
	 * surfaces as a caught FileNotFoundException.
	 */
	public void saveBitmapFile(Bitmap bitmap, String filepath) {
		File file = new File(filepath);// 将要保存图片的路径
		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param sampleSize
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int sampleSize, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		opt.inJustDecodeBounds = false;
		// sampleSize goes straight into inSampleSize. For example, 2 decodes half the width and height,
		// a quarter of the pixels. inPurgeable and inInputShareable are ignored on newer Android
		// releases.
		opt.inSampleSize = sampleSize;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
