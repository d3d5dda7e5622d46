/*
 * Extracts every entry of a zip file under a destination folder on a new thread and reports
 * progress through IArchiverListener. onStartArchiver, one onProgressArchiver per entry
 * (directories included) and onEndArchiver are all posted to a main-looper Handler, so they arrive
 * in that order on the main thread. An IOException stops extraction and is only printed.
 * onEndArchiver still follows, so the callbacks alone do not show whether every entry was written.
 */
package com.galtenix.main.sgtcapplication.archiver;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks a zip file into a folder on a background thread. */
public class ZipArchiver {
    /**
     * Bound to the main looper, so listener calls run on the UI thread even though they are posted
     * from the worker.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The password is not used: the bundles are plain zip files. */
    public void doUnArchiver(final String srcZip, final String destDir, String password, final IArchiverListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStartArchiver();
                    }
                });
                try {
                    unzip(srcZip, destDir, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEndArchiver();
                    }
                });
            }
        }).start();
    }

    private void unzip(String srcZip, String destDir, final IArchiverListener listener) throws IOException {
        ZipFile zipFile = new ZipFile(srcZip);
        try {
            // count is the number of entries, so after the third of ten entries the listener gets
            // (3, 10).
            final int count = zipFile.size();
            int position = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names resolve under destDir, e.g. "a/b.txt" becomes destDir/a/b.txt.
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created here because a file entry can come before its
                    // directory entry, or with no directory entry at all.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    // An existing file at the target path is overwritten.
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                }
                // Copied to a final local so the posted runnable reports this entry's number and
                // not a later value of position.
                final int current = ++position;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressArchiver(current, count);
                    }
                });
            }
        } finally {
            // Closes the archive even when copying an entry throws.
            zipFile.close();
        }
    }
}
