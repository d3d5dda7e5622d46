// Stand-in for Android's "AndroidKeyStore" security provider (and its companion "AndroidKeyStoreBCWorkaround"),
// which exist only on a device: an in-memory key store filled by an RSA KeyPairGenerator that takes a
// KeyGenParameterSpec, plus the RSA/OAEP cipher, all backed by the JDK's own implementations. Only what
// com.orange.auth.AuthController asks for. Install with AndroidKeyStoreProvider.install().
package com.orange.auth.stub;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class AndroidKeyStoreProvider extends Provider {

    private static final String OAEP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    // Key pairs by alias, shared by the generator and the key store.
    private static final Map<String, KeyPair> KEYS = new HashMap<>();

    private AndroidKeyStoreProvider(String name) {
        super(name, 1.0, "Stand-in for Android's " + name);
    }

    /**
     * Replaces any earlier installation (e.g. one from another Robolectric sandbox) and starts with an empty store.
     */
    public static synchronized void install() {
        // Keys live only in this process's memory and are emptied here, unlike Android's key
        // store, whose keys outlast the process.
        KEYS.clear();
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidKeyStoreBCWorkaround");
        Provider keyStore = new AndroidKeyStoreProvider("AndroidKeyStore");
        keyStore.put("KeyStore.AndroidKeyStore", Store.class.getName());
        keyStore.put("KeyPairGenerator.RSA", RsaPairGenerator.class.getName());
        Provider workaround = new AndroidKeyStoreProvider("AndroidKeyStoreBCWorkaround");
        workaround.put("Cipher." + OAEP, OaepCipher.class.getName());
        Security.addProvider(keyStore);
        Security.addProvider(workaround);
    }

    /** RSA key pair generator that files the pair under the KeyGenParameterSpec's alias. */
    public static final class RsaPairGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // Only the spec's key size and alias are used. This stub leaves its purposes,
                // digests and paddings unenforced and makes an ordinary exportable JDK key, unlike
                // Android, which refuses uses the spec does not allow and gives a private key with
                // no encoding.
                generator.initialize(spec.getKeySize());
                KeyPair keyPair = generator.generateKeyPair();
                synchronized (AndroidKeyStoreProvider.class) {
                    KEYS.put(spec.getKeystoreAlias(), keyPair);
                }
                return keyPair;
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e);
            }
        }
    }

    /** The in-memory key store: each alias holds a private key and a certificate carrying its public key. */
    public static final class Store extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (AndroidKeyStoreProvider.class) {
                KeyPair keyPair = KEYS.get(alias);
                return keyPair == null ? null : keyPair.getPrivate();
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            synchronized (AndroidKeyStoreProvider.class) {
                KeyPair keyPair = KEYS.get(alias);
                // Android keeps a self-signed X.509 certificate for a generated pair; this stub
                // returns one whose getEncoded and verify always throw.
                return keyPair == null ? null : new KeyCertificate(keyPair.getPublic());
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (AndroidKeyStoreProvider.class) {
                KEYS.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (AndroidKeyStoreProvider.class) {
                return Collections.enumeration(KEYS.keySet());
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (AndroidKeyStoreProvider.class) {
                return KEYS.containsKey(alias);
            }
        }

        @Override
        public int engineSize() {
            synchronized (AndroidKeyStoreProvider.class) {
                return KEYS.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        /**
         * The stream and password are ignored here, unlike Android's store, which accepts only a
         * null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Android returns the entry's creation date; this stub throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Android's store can import keys and certificates through these setters; this stub
            // throws for every one of them.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }

    /** Holds only the public key; it has no encoding and cannot be verified. */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            throw new CertificateEncodingException("stand-in certificate has no encoding");
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            throw new SignatureException("stand-in certificate cannot be verified");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            throw new SignatureException("stand-in certificate cannot be verified");
        }

        @Override
        public String toString() {
            return "Stand-in certificate for " + publicKey;
        }
    }

    /** RSA/ECB/OAEPWithSHA-256AndMGF1Padding handed over to the JDK's SunJCE cipher. */
    public static final class OaepCipher extends CipherSpi {
        private final Cipher cipher;

        public OaepCipher() throws GeneralSecurityException {
            cipher = Cipher.getInstance(OAEP, "SunJCE");
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            throw new NoSuchAlgorithmException(mode);
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            throw new NoSuchPaddingException(padding);
        }

        @Override
        protected int engineGetBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            cipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return cipher.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException {
            return cipher.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws IllegalBlockSizeException, BadPaddingException {
            // Cipher.doFinal() passes a null input, which the public Cipher API refuses.
            return cipher.doFinal(input == null ? new byte[0] : input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return cipher.doFinal(input == null ? new byte[0] : input, inputOffset, inputLen, output, outputOffset);
        }
    }
}
