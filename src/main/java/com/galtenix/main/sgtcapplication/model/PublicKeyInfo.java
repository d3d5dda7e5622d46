/*
 * Holds the key as one String, stored and returned unchanged; nothing here parses or checks it.
 */
package com.galtenix.main.sgtcapplication.model;

import java.io.Serializable;

/** The server's RSA public key. */
public class PublicKeyInfo implements Serializable {

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
