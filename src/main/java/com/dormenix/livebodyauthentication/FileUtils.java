/*
 * Copies an input stream into a file through an 8 KB buffer; the public static enabled flag is
 * never read by the copy.
 */
package com.dormenix.livebodyauthentication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
  public static boolean enabled = false;

  /**
   * Overwrites outfile and closes both streams, also when an IOException ends the copy.
   */
  public static void copyStreamToFile(InputStream inputStream, String outfile) throws IOException {
    File file = new File(outfile);
    FileOutputStream stream = new FileOutputStream(file);
    try {
      byte[] temp = new byte[8192];
      // read returns -1 at end of stream; each write passes only the tc bytes just read, as a read
      // may fill the buffer only partly.
      int tc = inputStream.read(temp);
      while (tc != -1) {
        stream.write(temp, 0, tc);
        stream.flush();
        tc = inputStream.read(temp);
      }
    } finally {
      inputStream.close();
      stream.close();
    }
  }
}
