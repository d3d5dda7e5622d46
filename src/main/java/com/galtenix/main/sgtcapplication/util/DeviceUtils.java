/*
 * Builds a device identifier by joining the secure Android ID with the build serial and hashing
 * the result with MD5 into 32 lowercase hex characters. If MD5 is unavailable, it returns the
 * joined text unhashed.
 */
package com.galtenix.main.sgtcapplication.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils{

    public static String getUniqueId(Context ctx) {
        String serial = Build.SERIAL;
        String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // If either part is null, string concatenation inserts the text "null" instead of
        // throwing.
        String uniqueId = androidId + serial;
        try {
            return DeviceUtils.toMD5(uniqueId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The fallback is the raw joined text, so its length and format differ from the hashed
            // form.
            return uniqueId;
        }
    }
    
    private static String toMD5(String text) throws NoSuchAlgorithmException{  
    //获取摘要器 MessageDigest  
    MessageDigest messageDigest;  
        messageDigest = MessageDigest.getInstance("MD5");  
    //通过摘要器对字符串的二进制字节数组进行hash计算  
    byte[] digest = messageDigest.digest(text.getBytes());  
    StringBuilder sb = new StringBuilder();  
      
    for (byte b : digest) {  
        //获取低八位有效值  
        int i = b & 0xff;  
        //将整数转化为16进制  
        String hexString = Integer.toHexString(i);  
        if (hexString.length() < 2) {  
            //如果是一位的话，补0  
            hexString = "0" + hexString;  
        }  
        sb.append(hexString);  
    }

    return sb.toString();  
}  
}
