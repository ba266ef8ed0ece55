/*
 * Renders text as a QR code bitmap of the given size. ZXing encodes the text into a bit matrix,
 * each cell becomes a dark or white pixel, and an optional logo is drawn over the centre. Empty
 * content, a non-positive size or an encoding failure returns null instead of throwing.
 */
package com.belsario.newlzcs.utils.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** 生成二维码图片 */
public class CodeUtils {

    public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
        // This form always draws the dark cells in black.
        return createImage(content, width, height, logo, null);
    }

    /** color 为空时用黑色, 否则按 Color.parseColor 解析; logo 不为空时画在中间 */
    public static Bitmap createImage(String content, int width, int height, Bitmap logo, String color) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // With a logo the higher level H is used, so the code can still be read with its centre
        // covered; otherwise M is used.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // Keeps a quiet border one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int dark = Color.BLACK;
        try {
            // A color string that cannot be parsed leaves the dark cells black.
            dark = TextUtils.isEmpty(color) ? dark : Color.parseColor(color);
        } catch (IllegalArgumentException ignored) {
        }
        // One int per pixel; for example, 400x400 needs 160,000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? dark : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo covers a fifth of each side: at 400x400 it is scaled into 80x80 from
            // (160,160) to (240,240).
            int w = width / 5, h = height / 5;
            Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
