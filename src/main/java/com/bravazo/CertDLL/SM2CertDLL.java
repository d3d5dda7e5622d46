/*
 * Declares Java entry points to routines in the native library named zdya. Every method here is
 * native, so its behaviour comes from that library and not from Java code. The library is loaded
 * once, when the class is first initialized, before any method can be called.
 */
package com.bravazo.CertDLL;

public class SM2CertDLL {
    static {
        // If the library cannot be found or linked, System.loadLibrary throws UnsatisfiedLinkError
        // during class initialization, so the class cannot be used at all and no native method is
        // ever reached.
        System.loadLibrary("zdya");  // 加载DLL
    }

    public native int GetErrorCode();

    public native String GetErrorMessage();

    public native int verifyPwd(String pfxData, String password);

    public  native  String updatePwd(String pfxData, String oldPassword, String newPassword);

    public native String SM2EncryptEnvelop(String data, String cert,boolean signed);

    public native String SM2DecryptEnvelop(String data, String key,String pwd,boolean signed);

    public native String SM2Sign(String base64, String key,String pwd,boolean signed);

    public native int SM2VerifySign(String base64, String sign,String cert,boolean signed);

    public native String genP10(String key,String pwd,String caCertPath,String C ,
                                String S ,String L ,String O ,String CN );

    public native String genPfxCert(String pfxData,String password);

    public native String CertParser(String pfxData,int method, String InfoName);

    public native String genKeyPair(String key,String pwd);

    public native String genCertFromPFX(String pfxPath,String password);
}
