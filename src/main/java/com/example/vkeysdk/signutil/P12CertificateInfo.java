/*
 * Loads a PKCS#12 key store from a file path or from bytes and keeps the private key and
 * certificate of the first alias that holds a key. The same password opens the store and recovers
 * the key. Both constructors throw when the store cannot be loaded or holds no key entry, so the
 * getters serve only a store that loaded.
 */
package com.example.vkeysdk.signutil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

/** The key entry of a PKCS#12 key store (a .p12/.pfx file or its bytes): its private key and certificate. */
public class P12CertificateInfo {
    private PrivateKey prikey;
    private Certificate cert;

    public P12CertificateInfo(String path, String pwd) throws GeneralSecurityException, IOException {
        InputStream in = new FileInputStream(path);
        try {
            load(in, pwd);
        } finally {
            // The file is closed even when loading throws.
            in.close();
        }
    }

    public P12CertificateInfo(byte[] p12, String pwd) throws GeneralSecurityException, IOException {
        // A byte stream holds no resource, so it is not closed.
        load(new ByteArrayInputStream(p12), pwd);
    }

    private void load(InputStream in, String pwd) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(in, pwd.toCharArray());
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            // Certificate-only entries are skipped; the first key entry in the store's alias order
            // wins.
            if (store.isKeyEntry(alias)) {
                prikey = (PrivateKey) store.getKey(alias, pwd.toCharArray());
                cert = store.getCertificate(alias);
                return;
            }
        }
        // Reached when the store is empty or holds only certificates.
        throw new GeneralSecurityException("no key entry in the PKCS#12 store");
    }

    public PrivateKey getPrikey() {
        return prikey;
    }

    public Certificate getCert() {
        return cert;
    }
}
