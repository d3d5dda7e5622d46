/*
 * Converts Android bitmaps to and from Base64 text, and re-encodes a bitmap as JPEG at falling
 * quality until it fits a size limit. Encoding goes from bitmap to JPEG bytes at quality 100 to
 * Base64, decoding runs back through BitmapFactory, and the methods share no state.
 */
package com.example.vkeysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*
 * 图像数据转换类
 */
public class ImageProcess {

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap skips the encoding and null is returned.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String bs) {
        // Bytes that do not form a decodable image make decodeByteArray return null rather than
        // throw.
        byte[] bitmapArr = Base64.decode(bs, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArr, 0,
                bitmapArr.length);
        return bitmap;
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        Log.i("TAG", "ImageProcess compressImage()--->"
                + (baos.toByteArray().length / 1024));
        int options = 90;
        // 循环判断压缩后图片是否大于100kb,大于继续压缩（质量不低于0）
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        // The result is decoded from the last JPEG bytes, so it carries their quality loss.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
