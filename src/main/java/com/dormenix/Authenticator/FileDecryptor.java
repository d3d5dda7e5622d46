/*
 * Decrypts an AES/CBC/PKCS5-padded stream into the file at dstPath, reading 8192 bytes at a time
 * and writing each decrypted chunk as it arrives. Any failure deletes that file and is rethrown
 * wrapped in an IOException. getCipherKey returns the bytes of a constant string.
 */
package com.dormenix.Authenticator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class FileDecryptor {

    public void decryptToFile( InputStream is, Key key, String dstPath ) throws IOException {
        byte data[] = new byte[8192];
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("0000000000123456".getBytes() );
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            FileOutputStream fos = new FileOutputStream(dstPath);
            int read;
            while ( ( read = is.read(data) ) != -1 ) {
                fos.write ( cipher.update(data, 0, read));
                fos.flush();
            }
            // doFinal releases the bytes that update held back and strips the padding; without it
            // the last block of plaintext would never be written.
            fos.write(cipher.doFinal());
            fos.flush();
            if(is != null)
                is.close();
            fos.close();
        }catch (Exception e) {
            e.printStackTrace();
            // no partial file is left behind, so the next load decrypts again
            new File(dstPath).delete();
            throw new IOException(e);
        }
    }

    public byte[] getCipherKey() {
    return "REPLACE_WITH_KEY".getBytes();
}
}
