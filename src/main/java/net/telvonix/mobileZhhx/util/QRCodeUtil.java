/*
 * Encodes text into a QR bit matrix with zxing and paints it into an ARGB bitmap. It optionally
 * stamps a centered logo and writes the result to a file as JPEG.
 */
package net.telvonix.mobileZhhx.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）
 */
public class QRCodeUtil {

    /**
     * 把 content 编成 width x height 的二维码，中间可放 logo（可为 null），以 JPEG 存到 filePath。
     * 耗时，需在子线程调用
     *
     * @return 是否生成并保存成功
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 高容错，中间被 logo 遮住的部分仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // Empty content, or a size the library rejects, throws here; the catch then returns
            // false.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are filled row by row, so pixel (x, y) sits at y*width+x; set modules
                    // become opaque black and the rest opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // logo 占二维码宽度的 1/5，居中
                int logoSize = width / 5;
                // For example, a 500-pixel-wide code gets a 100x100 logo drawn at offset (200,
                // 200) in a 500x500 image.
                Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
                // A bitmap created from a pixel array is immutable and Canvas needs a mutable one,
                // so a copy is drawn on.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(bitmap).drawBitmap(scaled, (width - logoSize) / 2f, (height - logoSize) / 2f, null);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            // Quality 100 keeps JPEG loss to a minimum. compress returns false when encoding
            // fails, and that becomes the method's result.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
