/*
 * Builds the app's folder layout under external storage as constants and offers static helpers
 * over it: reading an asset as text, opening a file in another app, testing whether a url is an
 * own page, hashing a file with MD5, and making, copying and deleting folders. The helpers share
 * no state beyond these paths. Several of them report failure through a null or false result, and
 * copyDir only prints errors.
 */
package com.galtenix.main.sgtcapplication.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/** The app's folders on external storage and file helpers. */
public class FileUtils {
    /**
     * This is read once when the class loads, and every other path here is built from it.
     */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sgtc";
    // Installed H5 bundles; each update zip unpacks to a folder named after its module (MC, TH, UT).
    public static final String H5_FILE_PATH = APP_PATH + "/h5";
    public static final String H5_FILE_MC_PATH = H5_FILE_PATH + "/MC";
    public static final String H5_FILE_TH_PATH = H5_FILE_PATH + "/TH";
    public static final String H5_FILE_UT_PATH = H5_FILE_PATH + "/UT";
    public static final String ENLOSURE_DOWNlOAD_PATH = APP_PATH + "/enclosure";
    public static final String DOWNLOAD_UPDATE_FILE_PATH = APP_PATH + "/download";
    public static final String DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH = DOWNLOAD_UPDATE_FILE_PATH + "/h5temp";
    public static final String DOWNLOAD_UPDATE_H5_TEMP_MC_PATH = DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH + "/MC";
    public static final String DOWNLOAD_UPDATE_H5_TEMP_TH_PATH = DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH + "/TH";
    public static final String DOWNLOAD_UPDATE_H5_TEMP_UT_PATH = DOWNLOAD_UPDATE_H5_TEMP_DIR_PATH + "/UT";

    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                // The finally block closes the stream whether the read succeeds or throws.
                return new String(com.orange.common.Utils.getBytesFrom(in, 8), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing asset or a read error gives null rather than an exception.
            return null;
        }
    }

    public static void openFile(String path, String name, Context context) {
        File file = new File(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(name).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because context need not be an Activity, and starting an activity
        // from any other context without it can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.galtenix.main.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // If no app handles the type, this throws ActivityNotFoundException, which is not caught
        // here.
        context.startActivity(intent);
    }

    /** The text after the last dot, or "" when there is none. */
    public static String getExtensionName(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Whether url is one of the app's own pages: a file of the H5 bundles (H5_FILE_PATH) or of the
     * bundled assets. The path is resolved first, so ".." cannot lead out of them.
     */
    public static boolean isOwnPage(String url) {
        if (url == null || !url.startsWith("file:///")) {
            return false;
        }
        try {
            // getPath decodes escapes and getCanonicalPath folds ".." and symlinks, so
            // H5_FILE_PATH + "/../x" resolves to the parent folder and fails; the added separator
            // stops a sibling such as ".../h5x" from matching.
            String path = new File(Uri.parse(url).getPath()).getCanonicalPath();
            return path.startsWith(new File(H5_FILE_PATH).getCanonicalPath() + File.separator)
                    || path.startsWith("/android_asset/");
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A single-file chooser callback that hands the picked file (or null) on to onShowFileChooser's callback
     * as a one-element array.
     */
    public static ValueCallback<Uri> singleFileCallback(final ValueCallback<Uri[]> filePathCallback) {
        return new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                // A cancelled pick arrives as null and is passed on as null, not as an empty
                // array.
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        };
    }

    public static String getFileName(String url) {
        // With no slash the whole string comes back, and a query stays attached, so "a/b.zip?v=1"
        // gives "b.zip?v=1".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Lower-case hex MD5 of the file's content, or null when it cannot be read. */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // The file is read in 8192-byte chunks, so it is never held in memory whole.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking gives each byte a value from 0 to 255, and %02x pads it, so 0x0a prints
                // "0a" and the 16 MD5 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileExistAtPath(String path) {
        return new File(path).exists();
    }

    public static boolean CreateFileDir(String path) {
        // mkdirs returns false when the folder already exists, so false does not by itself mean
        // failure.
        return new File(path).mkdirs();
    }

    public static void DeleteDir(String path) {
        com.orange.common.Utils.deleteFileOrDirectory(new File(path));
    }

    public static boolean DeleteFile(String path) {
        return new File(path).delete();
    }

    /** Copies the folder from into to, creating to and overwriting files of the same name. */
    public static void copyDir(String from, String to) {
        File[] children = new File(from).listFiles();
        // When from is not a readable folder, listFiles gives null, and nothing is copied or
        // created.
        if (children == null) {
            return;
        }
        new File(to).mkdirs();
        for (File child : children) {
            String target = to + "/" + child.getName();
            if (child.isDirectory()) {
                copyDir(child.getPath(), target);
            } else {
                copyFile(child, new File(target));
            }
        }
    }

    private static void copyFile(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // The error is printed and swallowed, so copyDir goes on with the next entry and
            // reports nothing, and a copy can end partly done.
            e.printStackTrace();
        }
    }
}
