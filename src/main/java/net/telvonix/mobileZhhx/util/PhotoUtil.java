/*
 * Keeps image files for the current user under the external storage folder zhhx/<user id>/, finds
 * images on disk, makes downscaled JPEG copies for upload, deletes folder contents and writes
 * base64 data to files. reviseAndCopyBitmap writes its copy under getThumbPicPath, decoding
 * through reviseBitmap, which reads the image bounds first and then decodes with a sample size
 * from caculateInSampleSize. getAllImageFile walks folders recursively and collects its results
 * into the shared static pathList.
 */
package net.telvonix.mobileZhhx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;

public class PhotoUtil {

	/**
	 * Computed once when the class loads; getThumbPicPath builds the same prefix anew on each
	 * call.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory() + "/zhhx/";
	/**
	 * Result list shared by all getAllImageFile calls; nothing here clears it, so a second scan
	 * appends to the paths of the first one.
	 */
	public static List<String> pathList = new ArrayList<String>();

	/**
	 * 获取原图的地址(android中一般为/zhhx/userid/1.jpg)
	 * 
	 * @return
	 */
	public static String getUserPicPath() {
		// Gives the same folder as getThumbPicPath and creates it if missing; the path is returned
		// even when mkdirs fails.
		String path = ROOT_PATH + App.ctx.getUserId_2() + "/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取缩略图的地址(android中一般为/zhhx/userid/1.jpg)
	 * 
	 * @return
	 */
	public static String getThumbPicPath() {
		String path = Environment.getExternalStorageDirectory() + "/zhhx/"
				+ App.ctx.getUserId_2() + "/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 获取图片命名规则
	 * 
	 * @return
	 */
	public static String getPhotoFileName() {
		// Two calls within the same millisecond give the same name.
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param path
	 */
	public static void deleteAllFile(File path) {
		// listFiles gives null for a non-folder or on an I/O error, and then nothing is deleted;
		// subfolders are emptied recursively but the folders themselves stay.
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteAllFile(file);

				} else {
					System.out.println("delete file is: "
							+ file.getAbsolutePath());
					System.out.println("file size is " + getFileSize(file));
					file.delete();
				}
			}
		}
	}

	/**
	 * 获取根路径下所有的图片文件
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> getAllImageFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return pathList;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return pathList;
		}
		for (File F : files) {
			if (F.isDirectory()) {
				// Folders whose name contains ".thumbnails" are logged and not scanned.
				if (F.getName().contains(".thumbnails")) {
					System.out.println("目录名称是: " + F.getName());
				} else {
					// The recursive call adds to the same pathList, so its return value is not
					// needed.
					getAllImageFile(F.getAbsolutePath());
				}
			} else {
				if (isPicture(F)) {
					pathList.add(F.getAbsolutePath());
				}
			}
		}
		return pathList;
	}

	/**
	 * 判断文件是否为图片
	 * 
	 * @param file
	 * @return
	 */
	private static boolean isPicture(File file) {
		String name = file.getName();
		// The extension is the text after the last dot, lower-cased, e.g. "IMG.JPEG" gives "jpeg";
		// with no dot, lastIndexOf is -1 and the whole name is compared.
		String type = name.substring(name.lastIndexOf(".") + 1, name.length())
				.toLowerCase();
		boolean istype = false;
		if (type.equals("jpg") || type.equals("gif") || type.equals("png")
				|| type.equals("bmp") || type.equals("jpeg")) {
			istype = true;
		}
		// Empty files are not counted as pictures, even with an image extension.
		return istype && file.length() > 0;
	}

	/**
	 * 压缩图片，将压缩后的图片存放在指定路径
	 * 
	 * @param oldFilePath
	 *            旧的文件路径
	 * @return
	 */
	public static File reviseAndCopyBitmap(String oldFilePath) {
		FileOutputStream outputStream = null;
		File bitmapFile;
		String newFilePath = getThumbPicPath();
		File file = null;
		Bitmap bitmap;
		// Target name is the user id glued to the source file name, e.g. user "u1" and
		// "/a/123.jpg" give "u1123.jpg", in a subfolder named by a hash of the full source path,
		// so same-named files from different folders get different targets.
		newFilePath += Integer.toHexString(oldFilePath.hashCode()) + "/" + App.ctx.getUserId_2()
				+ oldFilePath.substring(oldFilePath.lastIndexOf("/") + 1);
		try {
			file = new File(newFilePath);
			System.out.println("文件是否存在: " + file.exists());
			// An existing target is returned as is, without compressing again.
			if (!file.exists()) {
				bitmap = reviseBitmap(oldFilePath);
				if (bitmap == null) {
					return new File(oldFilePath);
				}
				file.getParentFile().mkdirs();
				file.createNewFile();
				outputStream = new FileOutputStream(file);
				// Written as JPEG at quality 50 whatever the source format, while the name keeps
				// the source extension.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
			}
		}
		// 如果file为空，创建一个基于原路径的file，然后返回
		bitmapFile = file != null ? file : new File(oldFilePath);
		// 返回压缩后的文件
		return bitmapFile;
	}

	/**
	 * 根据位图工厂获取压缩后的图片尺寸
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Example: a 1920x2560 image with bounds 480x800 gives a width ratio of 4 and a height
		// ratio of round(3.2)=3, and the smaller one, 3, is used, so the image is shrunk less.
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// An image inside both bounds keeps sample size 1, i.e. full size.
		if (width > reqWidth || height > reqHeight) {
			int widthRadio = Math.round((float) width / reqWidth);
			int heightRadio = Math.round((float) height / reqHeight);
			inSampleSize = heightRadio < widthRadio ? heightRadio : widthRadio;
		}
		return inSampleSize;
	}

	/**
	 * 根据路径压缩图片,得到较小的图片
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap reviseBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight, without
		// loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = caculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param file
	 * @return
	 */
	public static int getFileSize(File file) {
		int size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// On a freshly opened FileInputStream, available() is taken as the file length; any
			// failure leaves 0.
			size = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * 将base64字符解码保存文件
	 * @param fileName
	 * @param base64Code
	 */
	public static void saveBase64ToBitmap(String fileName, String base64Code) {
		// Decoding happens before the try, so malformed base64 throws IllegalArgumentException to
		// the caller.
		byte[] bytes = Base64.decode(base64Code, Base64.DEFAULT);
		FileOutputStream os = null;
		try {
			// Overwrites any existing file; the parent folder must already exist, otherwise the
			// exception is only printed.
			os = new FileOutputStream(new File(fileName));
			os.write(bytes);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(os!=null){
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
