/*
 * Pairs an app-private directory with the file placed inside it.
 */
package com.dormenix.Authenticator;

import java.io.File;

class TempFileRef {
    File file;
    File directory;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
