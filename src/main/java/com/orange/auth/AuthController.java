package com.orange.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.orange.common.Log;
import com.orange.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

/**
 * AuthController is a framework for managing app authenticate.<br>
 * 1. You must call {@code AuthController.login} at app's beginning and {@code AuthController.logout} at app's end.<br>
 * Because if user change, data saved before by this framework has no use.<br>
 * 2. Call {@code AuthController.putAuthStruct} to save business object relative to authentication.
 * You can also get these data by calling {@code AuthController.getAuthStruct}.<br>
 * 3. You can enable gesture password by calling {@code AuthController.createGesturePwd}, so that you can
 * verify gesture password by calling {@code AuthController.verifyGesturePwd}.<br>
 * 4. If you enable gesture password, when call {@code AuthController.putAuthStruct} and {@code AuthController.getAuthStruct},
 * you can set verifyToken from {@code AuthController.verifyGesturePwd} as parameter, so that you can encrypt and decrypt
 * these data by this verifyToken.<br>
 */
public final class AuthController {

    /**
     * This is the intent action to which the bridge sends the info that auth struct,
     * such as token, is invalid so that you can clear these data on client.
     */
    public static final String ACTION_INVALID_AUTH = "com.orange.auth.AuthController.ACTION_INVALID_AUTH";
    /**
     * This is the permission that application must hold in order to receive
     * the bridge's auth state change broadcasts.
     */
    public static final String PERMISSION_RECEIVE_AUTH_STATE = "com.orange.auth.AuthController.RECEIVE_AUTH_STATE";

    private static final String TAG = "AuthController";
    private static final String SHARED_PREFERENCES = "AuthController";
    private static final String KEY_GESTURE_PWD_ENABLED = "KEY_GESTURE_PWD_ENABLED";
    // Salt for gesture password derive.
    private static final String GESTURE_PWD_DERIVE_SALT =
            "w~D0|JLSPBd;!FO;K0ateV%??cWb$mpy.,|f>:[(zT;YDw`n^VTxd}5 B01-p$\"I";
    private static final String KEY_GESTURE_PWD_HASHING = "KEY_GESTURE_PWD_HASHING";
    private static final String KEY_AUTH_STRUCT_EXISTS = "KEY_AUTH_STRUCT_EXISTS";
    private static final String KEY_AUTH_STRUCT_IV = "KEY_AUTH_STRUCT_IV";
    private static final String KEY_AUTH_STRUCT_AUTH_ID = "KEY_AUTH_STRUCT_AUTH_ID";
    // Keystore Alias for master RSA private/public key for encrypting secret.
    private static final String ALIAS_AUTH_STRUCT = "alias_auth_struct";

    private static AuthController instance;

    /**
     * Lazy singleton with no synchronization, so it is meant to be created from one thread. Only
     * the first caller's context is kept, as its application context.
     */
    public static AuthController getInstance(Context context) {
        if (instance == null) {
            instance = new AuthController(context);
        }
        return instance;
    }

    private Context context;
    private SharedPreferences sharedPreferences;
    private File authStructKeyFile;
    private File authStructDataFile;
    private AuthInfo authInfo;
    private KeyStoreHelper keyStoreHelper;
    // In-memory map of verifyToken to Password(key for auth struct encrypt and decrypt).
    private HashMap<String, byte[]> tokenPasswordMap;

    private AuthController(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        keyStoreHelper = new KeyStoreHelper();
        authStructKeyFile = new File(context.getFilesDir(), "AuthStruct.key");
        authStructDataFile = new File(context.getFilesDir(), "AuthStruct.dt");
        tokenPasswordMap = new HashMap<>();
    }

    /**
     * Check whether client has login.
     *
     * @return true if client has login.
     */
    public boolean isAuthenticated() {
        return authInfo != null;
    }

    /**
     * Init data after successfully launch client.<br>
     *
     * @param authInfo represent user.<br>
     */
    public void login(AuthInfo authInfo) {
        // The user is set before the checks below, because destroy and init run with this user
        // already current.
        this.authInfo = authInfo;
        String lastAuthInfoId = sharedPreferences.getString(KEY_AUTH_STRUCT_AUTH_ID, null);
        // With no saved struct, a new RSA pair is generated under the alias. A gesture password
        // set by another user (its owner id is recorded by createGesturePwd) is removed first.
        if (!isAuthStructExists()) {
            if (isGesturePwdEnabled() && !TextUtils.equals(authInfo.getId(), lastAuthInfoId)) {
                destroyGesturePwd();
            }
            initKeyStore();
            return;
        }

        // A different user, or no recorded owner id for a user who has one, wipes the previous
        // user's data. When gesture mode is on, destroyGesturePwd erases the struct and also
        // clears the hash. The same user keeps the existing key pair and data.
        if (!TextUtils.equals(authInfo.getId(), lastAuthInfoId)) {
            if (isGesturePwdEnabled()) {
                destroyGesturePwd();
            } else {
                destroyAuthStruct();
            }
            initKeyStore();
        }
    }

    /**
     * Call this method if and only if when user quit client.<br>
     */
    public void logout() {
        // The RSA pair is removed first. Without its private key, the AuthStruct.key file can no
        // longer be decrypted, so the erasure below does not need to succeed for the old data to
        // become unreadable.
        authInfo = null;
        destroyKeyStore();
        destroyAuthStruct();
        destroyGesturePwd();
    }

    /**
     * Call this method to notify other client, such as MultiScreen, that auth is invalid.<br>
     * Note that data is retained after call this method.
     */
    public void invalidAuth() {
        authInfo = null;
        // All issued tokens are dropped, but files, the hash and the key pair stay on disk.
        tokenPasswordMap.clear();
        Intent invalidAuthIntent = new Intent(ACTION_INVALID_AUTH);
        context.sendBroadcast(invalidAuthIntent, PERMISSION_RECEIVE_AUTH_STATE);
    }

    /**
     * You can call this method to get AuthInfo generated by component layer
     * after {@code AuthController} has been instantiated.<br>
     *
     * @return AuthInfo instance.<br>
     */
    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    //--------------------------------------------------
    // region Gesture Password
    //--------------------------------------------------
    /**
     * Check whether gesture password has been enabled.<br>
     *
     * @return true if gesture password has been enabled.<br>
     */
    public boolean isGesturePwdEnabled() {
        return sharedPreferences.getBoolean(KEY_GESTURE_PWD_ENABLED, false);
    }

    /**
     * Enable gesture password.<br>
     * If already exists one, return null, and call it before call {@code putAuthStruct}.<br>
     *
     * @param gesturePwd gesture password bytes.<br>
     * @return verifyToken you use to encrypt and decrypt auth struct data, you need call
     * {@code putAuthStruct} immediately with it.<br>
     */
    public String createGesturePwd(byte[] gesturePwd) {
        if (!isAuthenticated()) {
            Log.e(TAG, "you must login before generate GesturePwd");
            return null;
        }
        if (isGesturePwdEnabled()) {
            Log.e(TAG, "GesturePwd already exists");
            return null;
        }
        // The hash is stored and the flag set before re-encrypting. This makes the putAuthStruct
        // call below run with gesture mode on, while getAuthStruct(null) still reads the data
        // saved without a password.
        generateGesturePwdHash(gesturePwd);
        setGesturePwdEnabled(true);
        sharedPreferences.edit().putString(KEY_AUTH_STRUCT_AUTH_ID, authInfo.getId()).apply();

        if (isAuthStructExists()) {
            // The existing struct was encrypted without a password, so it is read with a null
            // password and re-encrypted under the derived one.
            Serializable authStruct = getAuthStruct((byte[]) null);
            if (null == authStruct) {
                return null;
            }
            if (!putAuthStruct(authStruct, derivePasswordFromGesturePwd(gesturePwd))) {
                return null;
            }
        }

        // The token is the random float, in [0, 1), formatted with 8 decimals, for example
        // "0,12345678" in a locale that uses a decimal comma. It only looks up the in-memory
        // password and is never persisted.
        String verifyToken = String.format(Locale.getDefault(), "%.8f", new SecureRandom().nextFloat());
        byte[] AuthStructPwd = derivePasswordFromGesturePwd(gesturePwd);
        tokenPasswordMap.put(verifyToken, AuthStructPwd);
        return verifyToken;
    }

    /**
     * Modify gesture password, if already exists, otherwise return false.and old AuthStruct data can be decrypted
     * by new gesture password.<br>
     *
     * @param oldGesturePwd old gesture password.<br>
     * @param newGesturePwd new gesture password you will set.<br>
     * @return true if success.<br>
     */
    public boolean updateGesturePwd(byte[] oldGesturePwd, byte[] newGesturePwd) {
        if (!verifyGesturePwdHash(oldGesturePwd)) {
            return false;
        }

        // The data is re-encrypted before the new hash is stored. If reading or writing fails, the
        // old gesture password stays valid and its data stays readable.
        if (isAuthStructExists()) {
            Serializable authStruct = getAuthStruct(derivePasswordFromGesturePwd(oldGesturePwd));
            if (null == authStruct) {
                return false;
            }
            if (!putAuthStruct(authStruct, derivePasswordFromGesturePwd(newGesturePwd))) {
                return false;
            }
        }
        // Replacing the hash does not clear tokens already issued for the old password. Those
        // tokens still map to the old derived key.
        generateGesturePwdHash(newGesturePwd);
        return true;
    }

    /**
     * Delete gesture password, if already exists, otherwise return false.and if AuthStruct has been encrypt before,
     * it is re-encrypted without gesture password.<br>
     *
     * @param gesturePwd gesture password to be deleted.<br>
     * @return true if success.<br>
     */
    public boolean deleteGesturePwd(byte[] gesturePwd) {
        if (!verifyGesturePwdHash(gesturePwd)) {
            return false;
        }

        // The data is decrypted with the current password and saved again with a null password, so
        // it stays readable once gesture mode is off. The hash is removed only after that
        // succeeds.
        if (isAuthStructExists()) {
            Serializable authStruct = getAuthStruct(derivePasswordFromGesturePwd(gesturePwd));
            if (null == authStruct) {
                return false;
            }
            if (!putAuthStruct(authStruct, (byte[]) null)) {
                return false;
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_GESTURE_PWD_HASHING);
        editor.apply();
        setGesturePwdEnabled(false);
        return true;
    }

    /**
     * Delete gesture password directly.<p>
     */
    public void destroyGesturePwd() {
        // This differs from deleteGesturePwd: no password is needed, and any saved struct is
        // erased instead of being re-encrypted.
        if (!isGesturePwdEnabled()) {
            return;
        }
        if (isAuthStructExists()) {
            destroyAuthStruct();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_GESTURE_PWD_HASHING);
        editor.apply();
        setGesturePwdEnabled(false);
    }

    /**
     * Verify whether inputted gesture password is valid.<br>
     * If valid, return a verifyToken you must use to encrypt and decrypt Serializable object, otherwise return null.<br>
     *
     * @param gesturePwd collected gesture password.<br>
     * @return verifyToken you use to encrypt and decrypt AuthStruct data, you need call {@code putAuthStruct} or
     * {@code getAuthStruct} immediately with it. Return null if gesture password is invalid.<br>
     */
    public String verifyGesturePwd(byte[] gesturePwd) {
        if (verifyGesturePwdHash(gesturePwd)) {
            String verifyToken = String.format(Locale.getDefault(), "%.8f", new SecureRandom().nextFloat());
            byte[] AuthStructPwd = derivePasswordFromGesturePwd(gesturePwd);
            tokenPasswordMap.put(verifyToken, AuthStructPwd);
            return verifyToken;
        }
        return null;
    }

    /**
     * Verify whether inputted gesture password hash is valid.<br>
     *
     * @param gesturePwd collected gesture password.<br>
     * @return true if valid.<br>
     */
    public boolean verifyGesturePwdHash(byte[] gesturePwd) {
        String hashStr = sharedPreferences.getString(KEY_GESTURE_PWD_HASHING, null);
        if (hashStr == null) {
            return false;
        }
        // The stored format is "base64(salt)$base64(digest)", as written by
        // generateGesturePwdHash. Standard Base64 never contains '$', so splitting on it gives
        // exactly two parts.
        String[] splits = hashStr.split("\\$");

        byte[] salt = Base64.decode(splits[0], Base64.NO_WRAP);
        String digest = splits[1];

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        md.update(salt);
        md.update(gesturePwd);
        String newDigest = Base64.encodeToString(md.digest(), Base64.NO_WRAP);

        // The digest covers salt then gesture bytes, in the same order as generateGesturePwdHash.
        // Swapping the update order would make every check fail.
        return digest.equals(newDigest);
    }

    private void setGesturePwdEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_GESTURE_PWD_ENABLED, enabled);
        editor.apply();
    }

    private void generateGesturePwdHash(byte[] gesturePwd) {
        // A fresh 256-byte random salt is made every time the hash is generated, so the same
        // gesture gives a different stored string each time.
        byte[] salt = new byte[256];

        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(salt);

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        md.update(salt);
        md.update(gesturePwd);

        byte[] digest = md.digest();

        String hashStr = Base64.encodeToString(salt, Base64.NO_WRAP)
                + "$" + Base64.encodeToString(digest, Base64.NO_WRAP);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_GESTURE_PWD_HASHING, hashStr);
        editor.apply();
    }

    /**
     * Unlike the stored hash, this salt is a fixed constant. The same gesture therefore always
     * gives the same 32-byte password, which is needed to re-derive the data key on a later run.
     */
    private byte[] derivePasswordFromGesturePwd(byte[] gesturePwd) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        md.update(GESTURE_PWD_DERIVE_SALT.getBytes());
        md.update(gesturePwd);
        return md.digest();
    }
    // endregion

    //--------------------------------------------------
    // region Auth struct DAO
    //--------------------------------------------------
    /**
     * Check whether auth struct has been saved before.<br>
     *
     * @return true if there is auth struct.
     */
    public boolean isAuthStructExists() {
        return sharedPreferences.getBoolean(KEY_AUTH_STRUCT_EXISTS, false);
    }

    private void setAuthStructExists(boolean exists) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_AUTH_STRUCT_EXISTS, exists);
        editor.apply();
    }

    /**
     * Save auth struct data.<br>
     * If already exists one, replace it.<br>
     *
     * @param authStruct struct data.
     * @param verifyToken the parameter get from {@code AuthController.verifyGesturePwd} which is also
     *                    call after user input gesture password. You can get it or call
     *                    {@code AuthController.createGesturePwd} to create a verifyToken and encrypt
     *                    object before call it.<br>
     * @return true if success.
     */
    public boolean putAuthStruct(Serializable authStruct, String verifyToken) {
        // With gesture mode off, the token is ignored and the data is encrypted with a null
        // password.
        if (!isAuthenticated()) {
            Log.e(TAG, "you must login before save AuthStruct Data");
            return false;
        }
        byte[] AuthStructPwd = null;
        if(isGesturePwdEnabled()) {
            // Tokens are single use. A successful lookup removes the token, so each put or get
            // needs a fresh token from verifyGesturePwd or createGesturePwd.
            AuthStructPwd = tokenPasswordMap.remove(verifyToken);
            if(AuthStructPwd == null){
                return false;
            }
        }
        return putAuthStruct(authStruct, AuthStructPwd);
    }

    /**
     * Each save makes a new random seed and IV, so the key file, the IV preference and the data
     * file must always be written together. Data written under an older seed cannot be read with a
     * newer one.
     */
    private boolean putAuthStruct(Serializable authStruct, byte[] password) {
        if (!isAuthenticated()) {
            Log.e(TAG, "you must login before save AuthStruct Data");
            return false;
        }

        try {
            // The struct is serialized before any file is replaced, so a struct that cannot be
            // written leaves the saved one readable.
            ByteArrayOutputStream structBytes = new ByteArrayOutputStream();
            ObjectOutputStream dataOut = new ObjectOutputStream(structBytes);
            dataOut.writeObject(authStruct);
            dataOut.close();

            byte[] seed = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(seed);

            Cipher cipher = getSecretKeyCipher();
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            CipherOutputStream os = new CipherOutputStream(new FileOutputStream(authStructKeyFile), cipher);
            os.write(seed);
            os.close();

            // 8 bytes is the DESede block size that CBC needs for its IV. The same value is read
            // back in getAuthStruct.
            byte[] iv = new byte[8];
            SecureRandom ivg = new SecureRandom();
            ivg.nextBytes(iv);

            // The IV is stored before the data is written, and getAuthStruct reads it from
            // preferences rather than from the data file.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_AUTH_STRUCT_IV, Base64.encodeToString(iv, Base64.NO_WRAP));
            editor.apply();

            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher = Cipher.getInstance("DESede/CBC/ISO10126Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getAuthStructKey(password), ivSpec);

            CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(authStructDataFile),
                    cipher);
            cipherOutputStream.write(structBytes.toByteArray());
            cipherOutputStream.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }

        // The owner id and the exists flag are written only after every write above has succeeded,
        // so a failed save returns false without them.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_AUTH_STRUCT_AUTH_ID, authInfo.getId());
        editor.apply();

        setAuthStructExists(true);
        return true;
    }

    /**
     * Get auth struct data saved before.<br>
     *
     * @param verifyToken the parameter get from {@code AuthController.verifyGesturePwd} which is also
     *                    call after user input gesture password. You can get it or call
     *                    {@code AuthController.createGesturePwd} to create a verifyToken and encrypt
     *                    object before call it.<br>
     * @return data struct data.
     */
    public Serializable getAuthStruct(String verifyToken) {
        // The token is removed whether or not it is found. An unknown or null token gives a null
        // password. With gesture mode on, that null password derives the wrong key, so the read
        // fails and returns null.
        byte[] AuthStructPwd = tokenPasswordMap.remove(verifyToken);
        return getAuthStruct(AuthStructPwd);
    }

    private Serializable getAuthStruct(byte[] password) {
        // The exists flag, not the presence of the file, decides whether there is data.
        if (!isAuthStructExists()) {
            return null;
        }

        try {
            String ivStr = sharedPreferences.getString(KEY_AUTH_STRUCT_IV, null);
            // The IV must match the one saved by the last successful putAuthStruct, otherwise CBC
            // decryption produces garbage.
            if (ivStr == null) {
                Log.e(TAG, "Unknown error, no iv for AuthStruct");
                return null;
            }
            byte[] iv = Base64.decode(ivStr, Base64.NO_WRAP);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("DESede/CBC/ISO10126Padding");
            cipher.init(Cipher.DECRYPT_MODE, getAuthStructKey(password), ivSpec);

            CipherInputStream cipherInputStream = new CipherInputStream(new FileInputStream(authStructDataFile),
                    cipher);
            ObjectInputStream dataIn = new ObjectInputStream(cipherInputStream);

            // A struct encrypted with a different key normally fails here or in padding removal.
            // The exception is caught and null is returned.
            Serializable object = (Serializable) dataIn.readObject();
            dataIn.close();
            return object;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * The flag is cleared first, so readers see no struct even if erasing the files below does not
     * finish.
     */
    private void destroyAuthStruct() {
        setAuthStructExists(false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_AUTH_STRUCT_IV);
        editor.remove(KEY_AUTH_STRUCT_AUTH_ID);
        editor.apply();

        Utils.eraseFile(authStructKeyFile);
        Utils.eraseFile(authStructDataFile);
    }

    /**
     * Derives the 3DES key for the data file. The 16-byte seed is RSA-decrypted from
     * AuthStruct.key, then hashed with SHA-256 together with the password when there is one. A
     * null password gives the key used while gesture password is off. A wrong password still
     * yields a key, but decryption or deserialization then fails.
     */
    private SecretKey getAuthStructKey(byte[] password) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IOException, InvalidKeySpecException, NoSuchProviderException {
        Cipher cipher = getSecretKeyCipher();
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
        byte[] seed = new byte[16];
        CipherInputStream cipherInputStream = new CipherInputStream(new FileInputStream(authStructKeyFile),
                cipher);
        // The seed was written as exactly 16 bytes in putAuthStruct, so this single read expects
        // that length back.
        cipherInputStream.read(seed);
        cipherInputStream.close();

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        md.update(seed);
        if (password != null) {
            md.update(password);
        }
        byte[] digestKey = md.digest();
        // SHA-256 gives 32 bytes. Bytes 4 to 27 (24 bytes) become the three 8-byte DESede subkeys,
        // which is the length DESedeKeySpec reads.
        byte[] keyBytes = Arrays.copyOfRange(digestKey, 4, 28);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);

        return keyFactory.generateSecret(keySpec);
    }
    // endregion

    //--------------------------------------------------
    // region KeyStore Manager
    //--------------------------------------------------
    private boolean initKeyStore() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyPairGenerator kpg;
                kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(ALIAS_AUTH_STRUCT,
                        KeyProperties.PURPOSE_DECRYPT);
                builder.setKeySize(1024);
                // The digest and padding must equal the transformation in getSecretKeyCipher, or
                // the keystore refuses to decrypt.
                builder.setDigests(KeyProperties.DIGEST_SHA256);
                builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP);
                kpg.initialize(builder.build());
                kpg.generateKeyPair();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                KeyPairGenerator RSAGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);

                builder.setAlias(ALIAS_AUTH_STRUCT);

                builder.setSerialNumber(new BigInteger(32, new Random()));

                builder.setSubject(new X500Principal("CN=OrangeColor"));

                builder.setStartDate(new Date());
                // A Long.MAX_VALUE end date keeps the self-signed certificate from expiring.
                builder.setEndDate(new Date(Long.MAX_VALUE));

                // setKeySize exists only from KitKat on. Before that the platform default RSA size
                // is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    builder.setKeySize(1024);
                }

                RSAGenerator.initialize(builder.build());
                RSAGenerator.generateKeyPair();
            } else {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(1024, new SecureRandom());
                KeyPair kp = kpg.generateKeyPair();
                keyStoreHelper.saveKeyPair(kp);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    /**
     * Below API 18 the key pair lives in app files and a salt preference, not in AndroidKeyStore.
     */
    private void destroyKeyStore() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                keyStore.deleteEntry(ALIAS_AUTH_STRUCT);
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
        } else {
            keyStoreHelper.destroyKeyPair();
        }
    }

    /**
     * Returns null on any failure. cipher.init then throws, and putAuthStruct returns false.
     */
    private PublicKey getPublicKey() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);

                return keyStore.getCertificate(ALIAS_AUTH_STRUCT).getPublicKey();
            } else {
                return keyStoreHelper.getPublicKey();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * Returns null on any failure. cipher.init then throws inside getAuthStructKey, so reads fail.
     */
    private PrivateKey getPrivateKey() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);

                return (PrivateKey) keyStore.getKey(ALIAS_AUTH_STRUCT, null);
            } else {
                return keyStoreHelper.getPrivateKey();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * The transformation is chosen per API level so it matches the padding the key was generated
     * with in initKeyStore.
     */
    private Cipher getSecretKeyCipher() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding", "AndroidKeyStoreBCWorkaround");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
        } else {
            return Cipher.getInstance("RSA/NONE/OAEPwithSHA-256andMGF1Padding");
        }
    }
    // endregion

    /**
     * This class represent a help way to save the RSA key pair when the Android KeyStore is
     * unavailable (API level below 18).<br>
     * You can write a more safe way of your own.<br>
     */
    private class KeyStoreHelper {
        // Preference key of the salt for the key password.
        private static final String KEY_HELPER_SALT = "KEY_HELPER_SALT";
        private static final String PASSWORD = "&%;YD6En@bnibZm*pD}v{2sZ|62U'Y.c_P6l{dbGhA!HU77ZK{o$zVNQg&|M\"}#Q";
        private static final String FILE_PRIVATE_KEY = "key_store_helper_private.key";
        private static final String FILE_PUBLIC_KEY = "key_store_helper_public.key";
        // Length must be 8.
        private static final String IV = "2$c48\"Zx";

        void saveKeyPair(KeyPair kp) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
                InvalidKeySpecException, IOException, InvalidAlgorithmParameterException {
            // A new salt on every save means an older private key file cannot be decrypted after
            // the pair is regenerated.
            SecureRandom random = new SecureRandom();
            byte[] salt = random.generateSeed(16);
            String saltStr = Base64.encodeToString(salt, Base64.NO_WRAP);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_HELPER_SALT, saltStr);
            editor.apply();

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            byte[] password = getKeyPassword();
            SecretKey key = keyFactory.generateSecret(new DESedeKeySpec(password));
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(kp.getPrivate().getEncoded());
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    context.openFileOutput(FILE_PRIVATE_KEY, Context.MODE_PRIVATE), cipher);
            cipherOutputStream.write(spec.getEncoded());
            cipherOutputStream.close();

            X509EncodedKeySpec publicSpec = new X509EncodedKeySpec(kp.getPublic().getEncoded());
            FileOutputStream fileOutputStream = context.openFileOutput(FILE_PUBLIC_KEY, Context.MODE_PRIVATE);
            fileOutputStream.write(publicSpec.getEncoded());
            fileOutputStream.close();
        }

        PrivateKey getPrivateKey() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
                IOException, InvalidKeySpecException, InvalidAlgorithmParameterException {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            byte[] password = getKeyPassword();
            SecretKey key = keyFactory.generateSecret(new DESedeKeySpec(password));
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            CipherInputStream cipherInputStream = new CipherInputStream(context.openFileInput(FILE_PRIVATE_KEY), cipher);
            // Reads the whole decrypted stream into memory. The encoded key needs no length
            // prefix.
            byte[] encodeKey = Utils.getBytesFrom(cipherInputStream, 8);
            cipherInputStream.close();

            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encodeKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");

            return kf.generatePrivate(spec);
        }

        PublicKey getPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
            FileInputStream fileInputStream = context.openFileInput(FILE_PUBLIC_KEY);
            byte[] encodeKey = Utils.getBytesFrom(fileInputStream, 8);
            fileInputStream.close();

            X509EncodedKeySpec spec = new X509EncodedKeySpec(encodeKey);
            KeyFactory kf = KeyFactory.getInstance("RSA");

            return kf.generatePublic(spec);
        }

        void destroyKeyPair() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY_HELPER_SALT);
            editor.apply();
            Utils.eraseFile(new File(context.getFilesDir(), FILE_PRIVATE_KEY));
            Utils.eraseFile(new File(context.getFilesDir(), FILE_PUBLIC_KEY));
        }

        /**
         * Throws if the salt is missing, for example after destroyKeyPair. Uses the same 24-byte
         * slice (bytes 4 to 27) of a SHA-256 digest as getAuthStructKey.
         */
        private byte[] getKeyPassword() {
            String saltStr = sharedPreferences.getString(KEY_HELPER_SALT, null);
            if (saltStr == null) {
                throw new RuntimeException("Unknown error, no salt for KeyStoreHelper");
            }
            byte[] salt = Base64.decode(saltStr, Base64.NO_WRAP);
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
            md.update(salt);
            md.update(PASSWORD.getBytes());
            byte[] digestKey = md.digest();
            return Arrays.copyOfRange(digestKey, 4, 28);
        }
    }
}
