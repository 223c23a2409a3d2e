/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using the DES key
 * from a static config that BaseRepository.createService sets. The IV is not sent on its own. It
 * is the 8-byte big-endian form of a millisecond timestamp, returned as createTime next to the
 * Base64 ciphertext, and the same value must be passed back to decrypt.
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

public class DesCrypto {
    private static NetworkConfig config;

    public static void setConfig(NetworkConfig mConfig) {
        config = mConfig;
    }

    //加密
    public static Map encryptWithTimestamp(String cleartext) {
        // Null or empty input returns null, and so does any crypto failure in the try block.
        if (TextUtils.isEmpty(cleartext)) {
            return null;
        }
        long time = new Date().getTime();
        String target = "";
        try {
            String keyString = config.getDesKey();
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // DESedeKeySpec reads the first 24 bytes of the UTF-8 key, so a shorter key throws and
            // the method returns null.
            DESedeKeySpec spec = new DESedeKeySpec(keyString.getBytes("utf-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
            // IV 为大端字节序的时间戳
            ByteBuffer ivBuffer = ByteBuffer.allocate(0x8);
            // A long fills the 8-byte buffer exactly, which matches the DESede block size; for
            // example, time 1 becomes seven zero bytes followed by 0x01.
            ivBuffer.order(ByteOrder.BIG_ENDIAN);
            ivBuffer.putLong(time);
            byte[] iv = ivBuffer.array();

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(cleartext.getBytes("utf-8"));
            // 定义BASE64
            target = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Map map = new HashMap();
        map.put("createTime", time);
        map.put("msg", target);
        return map;
    }

    //解密
    public static String decrypt(String ciphertext, long createTime) {
        String concise;
        try {
            String keyString = config.getDesKey();
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            DESedeKeySpec spec = new DESedeKeySpec(keyString.getBytes("utf-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance("DESede")
                    .generateSecret(spec);
            ByteBuffer ivBuffer = ByteBuffer.allocate(0x8);
            ivBuffer.order(ByteOrder.BIG_ENDIAN);
            ivBuffer.putLong(createTime);
            byte[] iv = ivBuffer.array();
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

            byte[] encrypted = Base64.decode(ciphertext, Base64.DEFAULT);
            byte[] decrypted = cipher.doFinal(encrypted);
            // new String here uses the platform default charset, which is UTF-8 on Android.
            concise = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as bad Base64 or a padding error, the input is returned
            // unchanged instead of plaintext.
            concise = ciphertext;
        }
        return concise;
    }
}
