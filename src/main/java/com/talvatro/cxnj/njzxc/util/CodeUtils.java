/*
 * Makes a local four-character image captcha and keeps its text in one shared instance, so
 * CommonUtil.isCaptcha can later check user input against the last code drawn. Each createBitmap
 * call replaces the stored code.
 */
package com.talvatro.cxnj.njzxc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    /**
     * One lazily made instance, so the drawn code and the checked code are the same field.
     */
    private static CodeUtils instance;
    private final Random random = new Random();
    private String code;

    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    /**
     * Draws a new code; color 0 draws it in black.
     */
    public Bitmap createBitmap(Context context, int color) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setColor(color == 0 ? Color.BLACK : color);
        for (int i = 0; i < LENGTH; i++) {
            // Characters start at x 20, 64, 108 and 152; the baseline is 56 plus a random 0 to 9
            // pixels.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 44, HEIGHT * 0.7f + random.nextInt(10), paint);
        }
        return bitmap;
    }

    public String getCode() {
        // Null until createBitmap has run once, so a check made before then fails.
        return code;
    }
}
