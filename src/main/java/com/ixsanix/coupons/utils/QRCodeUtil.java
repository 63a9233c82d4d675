/*
 * Turns text into a QR code bitmap in three stages. ZXing encodes the content into a BitMatrix of
 * exactly width by height, each cell is mapped to a colour in an int pixel array, and an optional
 * logo is scaled and painted over the centre.
 */
package com.ixsanix.coupons.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Draws content as a QR code of width x height in the given colours. When blackBitmap is set,
     * dark modules take its pixels instead of colorBlack; a logo is drawn in the middle at
     * logoPercent of the width. Returns null for empty content, a zero size or an encode failure.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack,
                                            int colorWhite, Bitmap logoBitmap, float logoPercent,
                                            Bitmap blackBitmap) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        // A hint is added only when its argument is not empty, so ZXing's own defaults apply to
        // any argument left empty.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrection)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        if (!TextUtils.isEmpty(margin)) {
            // The margin is passed as a string; ZXing parses it as the width of the quiet zone, in
            // modules.
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        if (blackBitmap != null) {
            // Scaled to the code's size with filtering off, so every (x, y) below has a matching
            // pixel. The caller's bitmap itself is not changed.
            blackBitmap = Bitmap.createScaledBitmap(blackBitmap, width, height, false);
        }
        // Row-major order: pixel (x, y) is at index y * width + x; for example, (3, 2) in a code
        // 400 wide is index 803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A true cell is a dark module.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = blackBitmap != null ? blackBitmap.getPixel(x, y) : colorBlack;
                } else {
                    pixels[y * width + x] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null && logoPercent > 0) {
            int logoWidth = (int) (width * logoPercent);
            // The height keeps the logo's aspect ratio. With width 400 and logoPercent 0.2, the
            // logo is 80 px wide, so a 200 by 100 logo becomes 80 by 40 and is drawn at (160, 180)
            // on a 400 by 400 code.
            int logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
            Bitmap logo = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, true);
            new Canvas(bitmap).drawBitmap(logo, (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        }
        return bitmap;
    }
}
