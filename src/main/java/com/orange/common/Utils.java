/*
 * Static helpers for reading a stream into a byte array, comparing dotted version strings, hiding
 * or showing the soft keyboard for a view, converting dp to pixels, and overwriting then deleting
 * a file or deleting a directory tree. The helpers share no state; the log tag is used only when
 * erasing a file fails.
 */
package com.orange.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Reads until read returns 0 or less, leaving the stream open; bufferSizeKB of 4 gives a
     * 4096-byte buffer, while 0 gives an empty buffer, so read returns 0 at once and the result is
     * empty.
     */
    public static byte[] getBytesFrom(InputStream in, int bufferSizeKB) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * bufferSizeKB];
        int len;
        while ((len = in.read(buffer)) > 0) {
            bao.write(buffer, 0, len);
        }
        return bao.toByteArray();
    }

    /**
     * 版本formatter xx.xx.xx 也只支持这种
     */
    public static boolean isNewerThan(String newVersion, String oldVersion) {

        String[] newParts = newVersion.split("\\.");
        String[] oldParts = oldVersion.split("\\.");
        // Versions with different part counts, such as "1.2" and "1.2.0", count as not newer.
        if (newParts.length != oldParts.length) {
            return false;
        }
        try {
            // Parts are compared as numbers from the left, so "1.10.0" against "1.9.5" returns
            // true at 10 > 9; equal versions end the loop and return false.
            for (int i = 0, length = newParts.length; i < length; i++) {
                int newPart = Integer.valueOf(newParts[i]);
                int oldPart = Integer.valueOf(oldParts[i]);
                if (newPart > oldPart) {
                    return true;
                } else if (newPart < oldPart) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Both keyboard helpers use the view's own Context to get the input method service.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 1 dp at
        // density 2.625 gives 3.125, which becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }

    //写入指定长度的空字符
    public static void eraseFile(File file) {
        if (!file.exists()) {
            return;
        }
        try {
            long fileLength = file.length();
            // The file is opened without truncating it, so zeros are written in 1024-byte chunks over
            // its contents from the start up to the original length.
            final RandomAccessFile os = new RandomAccessFile(file, "rw");
            final byte[] emptyChars = new byte[1024];
            Arrays.fill(emptyChars, (byte) '\0');
            int writtenLength = 0;
            // A 2500-byte file is written in chunks of 1024, 1024 and 452 bytes.
            while (writtenLength < fileLength) {
                int writeLength = emptyChars.length;
                if (fileLength - writtenLength < writeLength) {
                    writeLength = (int) (fileLength - writtenLength);
                }
                os.write(emptyChars, 0, writeLength);
                writtenLength += writeLength;
            }
            os.close();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        // The delete runs even if overwriting failed and was only logged.
        file.delete();
    }

    //删除文件夹及其所有子文件或文件夹
    public static void deleteFileOrDirectory(File file) {
        // A path that is neither a file nor a directory, such as one that does not exist, is left
        // alone.
        if (file.isFile()) {
            file.delete();
            return;
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile != null && childFile.length > 0) {
                // Children are removed first, because a directory that still has entries cannot be
                // deleted; a null list from listFiles skips this step.
                for (File f : childFile) {
                    deleteFileOrDirectory(f);
                }
            }
            file.delete();
        }
    }
}
