/*
 * Computes MD5 hex digests of byte arrays and files, and checks files against expected digests on
 * a background thread. verifyFile hashes the whole file when fullMd5 is given; otherwise it hashes
 * only the first and last kilobyte and compares against targetMd5. The boolean result goes to a
 * ResultCallback, either on the worker thread or posted to BaseApplication's main handler. A
 * byte-wise XOR string transform also lives here.
 */
package com.galtator.utillibrary;

import android.text.TextUtils;

import com.galtator.utillibrary.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class FileVerifier {

    public static void verifyFileAsync(File file, String targetMd5, String fullMd5, ResultCallback callback) {
        verifyFile(file, targetMd5, fullMd5, callback, false);
    }

    /**
     * Starts a new thread for every call. When syncCall is true, the callback runs on that
     * background thread rather than the caller's thread. fullMd5 takes precedence, so targetMd5 is
     * ignored whenever fullMd5 is non-null. In that branch a failed read gives a null digest,
     * which never equals fullMd5, so the result is false.
     */
    public static void verifyFile(File file, String targetMd5, String fullMd5, ResultCallback callback, boolean syncCall) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result;
                if (fullMd5 != null) {
                    String md5 = getFileMd5(file);
                    result = TextUtils.equals(md5, fullMd5);
                } else {
                    String md5 = getQuickFileMd5(file);
                    result = TextUtils.equals(md5, targetMd5);
                }
                if (syncCall) {
                    callback.onResult(result);
                } else {
                    BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        }).start();
    }

    @Deprecated
    public static String getQuickFileMd5(File file) {
        // Files up to 10 KiB (10240 bytes) are hashed whole. Larger files hash a 2048-byte buffer
        // made of the first 1024 bytes followed by the last 1024. For example, a 1 MB file hashes
        // bytes 0–1023 and then the block starting at length minus 1024.
        if (file.length() <= 10 * 1024) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                int len = inputStream.available();
                byte[] bytes = new byte[len];
                final int read = inputStream.read(bytes);
                return md5Hex(bytes);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            RandomAccessFile r = null;
            try {
                r = new RandomAccessFile(file, "r");

                int blockSize = 1024;
                byte[] prefixBlock = new byte[blockSize];
                final int read1 = r.read(prefixBlock);

                byte[] suffixBlock = new byte[blockSize];
                // Seeks exactly one block before the end, so the suffix block holds the file's
                // final 1024 bytes.
                r.seek(r.length() - blockSize);
                final int read = r.read(suffixBlock);
                byte[] buffer = new byte[blockSize * 2];
                System.arraycopy(prefixBlock, 0, buffer, 0, prefixBlock.length);
                System.arraycopy(suffixBlock, 0, buffer, prefixBlock.length, suffixBlock.length);

                return md5Hex(buffer);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (r != null) {
                        r.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException was caught in either branch.
        return null;
    }

    /**
     * Each digest byte is masked with 0xff to stop sign extension, and values below 0x10 get a
     * leading zero. For example, byte 0x0a becomes "0a", not "a", so the result is always 32
     * lowercase characters. Returns "" if no MD5 provider is available.
     */
    public static String md5Hex(byte[] bytes) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] results = md.digest(bytes);
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            int k = results[i] & 0xff;
            if (k < 0x10) {
                build.append("0");
            }
            build.append(Integer.toHexString(k));
        }
        String res = build.toString();
        return res;

    }

    public static String decode(String s) {
        return xorDecode(s);
    }

    /**
     * XORs every byte of s, taken in the platform default encoding, with 0x74, then decodes the
     * bytes as UTF-8. decode simply delegates here.
     */
    public static String xorDecode(String s) {
        byte[] data = s.getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 0x74;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Streams the whole file through Commons Codec and returns lowercase hex. Returns null if the
     * file cannot be opened or read; try-with-resources closes the stream either way.
     */
    public static String getFileMd5(File file) {
        try (FileInputStream fs = new FileInputStream(file)) {
            return String.valueOf(Hex.encodeHex(DigestUtils.md5(fs)));
        } catch (IOException e) {
            return null;
        }
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
