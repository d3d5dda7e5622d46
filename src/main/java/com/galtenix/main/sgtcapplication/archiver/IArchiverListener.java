package com.galtenix.main.sgtcapplication.archiver;

/** Progress callbacks of an unarchiving run, delivered on the main thread. */
public interface IArchiverListener {

    void onStartArchiver();

    /**
     * currentPosition runs from 1 to unZipFileCount, which counts directory entries too.
     */
    void onProgressArchiver(int currentPosition, int unZipFileCount);

    void onEndArchiver();
}
