/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using the key from
 * the NetworkConfig stored by initConfig, which must be called before either method. encry takes
 * the current time in milliseconds and uses its 8 big-endian bytes as the IV. It returns a map
 * holding that time as createTime and the Base64 ciphertext as msg. decrypt rebuilds the same IV
 * from the createTime it is given, so the timestamp has to travel with the message.
 */
package com.galtator.networklibrary;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HttpUtils {

    private static NetworkConfig netWorkConfig;

    public static void initConfig(NetworkConfig myNetworkConfig) {
        netWorkConfig = myNetworkConfig;
    }

    public static Map encry(String plainText) {
        String finalResultStr = "";
        // An empty or null input returns null before any cryptographic work, and so does any
        // exception below.
        if (TextUtils.isEmpty(plainText)) return null;
        long createtime = new Date().getTime();
        try {
            String encodeKey = netWorkConfig.getDesKey();
            Cipher ciper = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
            // DESedeKeySpec uses the first 24 bytes of the UTF-8 key and throws if there are
            // fewer.
            SecretKey deskey = skf.generateSecret(new DESedeKeySpec(encodeKey.getBytes("utf-8")));
            // A DESede IV is 8 bytes, exactly the size of a long; for example, a createtime of 1
            // gives the bytes 00 00 00 00 00 00 00 01.
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            //8 个字节，也就是 64 位(long)
            byteBuffer.putLong(createtime);
            byte[] bytes = byteBuffer.array();
            IvParameterSpec svParamSpec = new IvParameterSpec(bytes);//CBC
            ciper.init(Cipher.ENCRYPT_MODE, deskey, svParamSpec);
            byte[] result = ciper.doFinal(plainText.getBytes("utf-8"));
            finalResultStr = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Map map = new HashMap();
        map.put("createTime", createtime);
        map.put("msg", finalResultStr);
        return map;
    }

    public static String decrypt(String cipherText, long createTime) {
        String finalResultStr = "";
        try {
            String encodeKey = netWorkConfig.getDesKey();
            Cipher ciper = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
            SecretKey deskey = skf.generateSecret(new DESedeKeySpec(encodeKey.getBytes("utf-8")));
            ByteBuffer byteBuffer = ByteBuffer.allocate(8);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putLong(createTime);
            byte[] bytes = byteBuffer.array();
            IvParameterSpec svParamSpec = new IvParameterSpec(bytes);//CBC

            ciper.init(Cipher.DECRYPT_MODE, deskey, svParamSpec);
            byte[] result = ciper.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            finalResultStr = new String(result);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the ciphertext is returned as given rather than null.
            return cipherText;
        }
        return finalResultStr;
    }

}
