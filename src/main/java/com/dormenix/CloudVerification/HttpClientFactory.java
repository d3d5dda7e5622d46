/*
 * Builds a DefaultHttpClient whose https scheme on port 443 is served by a TrustAllSocketFactory
 * made from an empty key store of the platform's default type; if any setup step throws, the trace
 * is printed and the client is returned with its default scheme registry.
 */
package com.dormenix.CloudVerification;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/** Creates the HttpClient of LivingVerifyClient, with https going through TrustAllSocketFactory. */
class HttpClientFactory {

    static HttpClient createClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password initializes an empty store, so the factory
            // receives no certificates from it.
            trustStore.load(null, null);
            client.getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("https", new TrustAllSocketFactory(trustStore), 443));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }
}
