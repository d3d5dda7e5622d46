/*
 * Wraps RSA signing, signature verification, encryption and decryption around a PKCS#12 key store
 * that P12CertificateInfo opens, either from a path or from raw bytes, together with its password.
 * Every method is static and the class holds only a constant. Each method except RSAVerifySign
 * opens the key store anew, then uses its private key for signing and decryption or its
 * certificate's public key for encryption. Binary output is Base64-encoded through Base64Util.
 * Verification instead takes a Base64 X.509 certificate, so anyone holding the matching
 * certificate can check a signature made here.
 */
package com.example.vkeysdk.signutil;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * 签名加密工具类
 */

public class RSASignUtil {
    /**
     * Shared by both sign overloads and by RSAVerifySign, so a signature from hangsign, which uses
     * SHA-256, will not verify there.
     */
    private static final String SIGN_ALG = "SHA1withRSA";

    /**
     * 签名
     * @param srcData 原文
     * @param certPathAndName 证书路径和证书名
     * @param certPassword 证书密码
     * @return 签名值（Base64编码）
     * @throws SignatureException
     */
    public static String sign(String srcData,String certPathAndName,String certPassword) throws SignatureException{
        try{
            // The key store is opened on every call; nothing is cached between calls.
            P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(certPathAndName, certPassword);
            PrivateKey prikey = p12CertificateInfo.getPrikey();
            Signature signature = Signature.getInstance(SIGN_ALG);
            signature.initSign(prikey);
            // getBytes() with no charset uses the platform default, so signer and verifier must
            // agree on the encoding; RSAVerifySign does the same when its charset is empty.
            signature.update(srcData.getBytes());
            return Base64Util.encodeToString(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from P12CertificateInfo or the signature engine, reaches the
            // caller as a SignatureException carrying only the original message.
            throw new SignatureException(e.getMessage());
        }

    }

    /**
     * SHA256withRSA签名
     * @param srcData 原文
     * @param certPathAndName 证书路径和证书名
     * @param certPassword 证书密码
     * @return 签名值（Base64编码）
     * @throws SignatureException
     */
    public static String hangsign(String srcData,String certPathAndName,String certPassword) throws SignatureException{
        try{
            P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(certPathAndName, certPassword);
            PrivateKey prikey = p12CertificateInfo.getPrikey();
            // Differs from sign only in the digest, so RSAVerifySign cannot check this result
            // because it uses SIGN_ALG.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(prikey);
            signature.update(srcData.getBytes());
            return Base64Util.encodeToString(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            throw new SignatureException(e.getMessage());
        }

    }
    /**
     * 解密
     * @param base64Data 待解密数据（Base64编码）
     * @param certPathAndName 证书路径和证书名
     * @param certPassword 证书密码
     * @return 解密结果
     * @throws Exception
     */
    public static String decrypt(String base64Data, String certPathAndName, String certPassword) throws Exception{
        P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(certPathAndName, certPassword);
        byte[] bytedata = Base64Util.decode(base64Data);
        System.err.println(bytedata.length);
        Log.e("TAG","RSASignUtil decrypt()--->"+bytedata.length);
        // The bare RSA name leaves mode and padding to the provider default, while the byte-array
        // overload names PKCS1Padding; the ciphertext must match whatever padding encrypt used.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, p12CertificateInfo.getPrikey());
        // doFinal processes a single RSA block, so the decoded input can be at most the modulus
        // length, for example 256 bytes for a 2048-bit key.
        byte[] decryptedData = cipher.doFinal(bytedata);
        System.err.println(decryptedData.length);
        Log.e("TAG","RSASignUtil decrypt()--->"+decryptedData.length);

        Log.e("TAG","RSASignUtil decrypt()--->"+Arrays.asList(decryptedData));
        // Decoded as UTF-8, matching how encrypt turns its input into bytes.
        return new String(decryptedData,"utf-8");
    }

    /**
     * 解密
     * @param base64Data 待解密数据（Base64编码）
     * @param p12bytes 证书byte数组
     * @param certPassword 证书密码
     * @return 解密结果
     * @throws Exception
     */
    public static String decrypt(String base64Data, byte[] p12bytes, String certPassword) throws Exception{
        P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(p12bytes, certPassword);
        byte[] bytedata = Base64Util.decode(base64Data);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, p12CertificateInfo.getPrikey());
        byte[] decryptedData = cipher.doFinal(bytedata);

        // Uses the platform default charset, unlike the path-based overload, which decodes as
        // UTF-8.
        return new String(decryptedData);
    }

    /**
     * 加密
     * @param srcData 原文
     * @param certPathAndName 证书路径和证书名
     * @param certPassword 证书密码
     * @return 密文（Base64编码）
     * @throws Exception
     */
    public static String encrypt(String srcData, String certPathAndName, String certPassword) throws Exception{
        P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(certPathAndName, certPassword);
        Certificate cert = p12CertificateInfo.getCert();
        // Encryption uses the certificate's public key, so only the private key from the same key
        // store, as read by decrypt, can reverse it.
        PublicKey publicKey = cert.getPublicKey();
        byte[] bytedata = srcData.getBytes("utf-8");
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // A single doFinal call, so the UTF-8 input must fit in one block: with PKCS#1 v1.5
        // padding and a 2048-bit key that is 256 - 11 = 245 bytes.
        byte[] encryedData = cipher.doFinal(bytedata);
        return Base64Util.encodeToString(encryedData);
    }

    /**
     * 加密
     * @param srcData 原文
     * @param p12bytes 证书byte数组
     * @param certPassword 证书密码
     * @return 密文（Base64编码）
     * @throws Exception
     */
    public static String encrypt(String srcData, byte[] p12bytes, String certPassword) throws Exception{
        P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(p12bytes, certPassword);
        Certificate cert = p12CertificateInfo.getCert();
        PublicKey publicKey = cert.getPublicKey();
        byte[] bytedata = srcData.getBytes("utf-8");
        // Same steps as the path overload; only the source of the key store differs.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryedData = cipher.doFinal(bytedata);
        return Base64Util.encodeToString(encryedData);
    }


    /**
     * SDK签名
     * @param srcData 原文
     * @param p12bytes 证书byte数组
     * @param certPassword 证书密码
     * @return 签名值（Base64编码）
     * @throws SignatureException
     */
    public static String sign(String srcData,byte[] p12bytes,String certPassword) throws SignatureException{
        try{
            // Byte-array counterpart of the path-based sign, with the same SHA1withRSA algorithm
            // and the same error wrapping.
            P12CertificateInfo p12CertificateInfo = new P12CertificateInfo(p12bytes, certPassword);
            PrivateKey prikey = p12CertificateInfo.getPrikey();
            Signature signature = Signature.getInstance(SIGN_ALG);
            signature.initSign(prikey);
            signature.update(srcData.getBytes());
            return Base64Util.encodeToString(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            throw new SignatureException(e.getMessage());
        }

    }

    /**
     * 验签
     * @param source	原文
     * @param encode	签名值(Base64编码)
     * @param cert	证书(Base64编码)
     * @param algorm	签名算法（暂时不用）
     * @param charset	原文字符集（为空时使用默认字符集）
     * @return	1：验签失败；0：验签成功
     * @throws Exception
     */
    public static String RSAVerifySign(
            String source,
            String encode,
            String cert,
            String algorm,
            String charset)
            throws Exception{
        PublicKey publicKey = null;
        try{
            byte[] certData = Base64Util.decode(cert);
            byte[] srcdatas = null; // 原文字节流
            // An empty charset falls back to the default charset, matching the no-argument
            // getBytes in the sign methods.
            if(Tools.isEmpty(charset)){
                srcdatas = source.getBytes();
            }else{
                srcdatas = source.getBytes(charset);
            }

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream byteArrayInputStream = null;
            BufferedInputStream bisCert = null;

            byteArrayInputStream = new ByteArrayInputStream(certData);
            bisCert = new BufferedInputStream(byteArrayInputStream);
            // Reads certificates while bytes remain, and each pass overwrites publicKey, so for a
            // chain the last certificate's key is used. Empty data skips the loop and leaves
            // publicKey null when initVerify is reached.
            while (bisCert.available() > 0){
                Certificate certificate = certificateFactory.generateCertificate(bisCert);
                publicKey = certificate.getPublicKey();
            }

            bisCert.close();
            byteArrayInputStream.close();

            byte[] sign = Base64Util.decode(encode);//签名数据
            // algorm is never read; SIGN_ALG is used regardless of it.
            Signature signature = Signature.getInstance(SIGN_ALG);
            signature.initVerify(publicKey);
            signature.update(srcdatas);
            boolean flag = signature.verify(sign);
            // The result is a string code: 0 when the signature matches and 1 when it does not.
            // Decoding, certificate or key errors are thrown instead.
            if (flag) {
                return "0";
            }
            return "1";
        }catch(Exception e){
            e.printStackTrace();
            // The exception is printed and rethrown unchanged, not wrapped.
            throw e;
        }
    }

    /**
     * Command-line check that decrypts a fixed Base64 ciphertext with the path-based decrypt and
     * prints the plaintext, taking the key store path from args[0]. With no argument it fails with
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {

        // The key store is the .p12 file named by the first argument; none is built in.
        String savpath = args[0];
        String savpassword = "YOUR_P12_PASSWORD";
        System.out.println(RSASignUtil.decrypt("ovNq/SSNiiIf2IQkWKL1RSaW9e/g8TteQNWFGavjxb9+cRnvW6QHnebdDLS4TvvUtC36cX1WO5hQ72rRm6lVxRemhwrxeaGS4NBhFuWCTCtwaXrUYRY8v6OrpzbKCiJOyuU0lj7NhrOZbpR+EjAwRwu7jxTKUHQOpkVl6bF3HPllGaAvjBNwVSUNGbtFcfu4jZgftTSgngT6mvqdGGADVPGYTSd7ull+2qxjyc5aTFAgSCPccT4crgywm8krlJLq1u12AvxrZAmqLSMezd/vHf1Be/CEAqS6LdxuLxtBjJ7nLMPbzw0v4ueqEvmqtUNgoKwLtVp/gLjSweXTCZSXxQ==",
                savpath,
                savpassword));



    }
}
