package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests rendered as lowercase hex; every failure is swallowed and reported as a null return
 * instead of an exception.
 */
public class Md5Util {
	
	
	
	/**
	 * 求一个文件的md5值
	 * @param stream FileInputStream
	 * @return md5
	 */
	public static String md5OfFile(FileInputStream stream){
		// The stream is always closed by the time this returns, so callers must not reuse it.
		return digestFileStream(stream, "MD5");
	}
	
	/**
	 * 计算文件流的摘要并转换成16进制字符串
	 * @param stream FileInputStream
	 * @param algorithm String
	 * @return String
	 */
	private static String digestFileStream(FileInputStream stream, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// A 1 MiB buffer bounds memory per read regardless of file size; the digest still
			// covers the whole stream.
			byte[] buff = new byte[1 << 20]; // 限制每次读取1M
			int read = 0;
			while ((read = stream.read(buff)) != -1) {
				md.update(buff, 0, read);
			}
			// MD5 yields 16 bytes, so the result is 32 hex characters.
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally, so the stream is closed on success and on failure alike.
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when hashing or reading failed; null means "no digest", never an empty
		// hash.
		return null;
	}
	
	
	
	
	
	
	/**
	 * 求一个输入流的md5值
	 * @param stream InputStream
	 * @return md5
	 */
	public static String md5(InputStream stream){
		// Same contract as the file variant: consumes and closes the stream, returns null on
		// error.
		return digestStream(stream, "MD5");
	}
	
	/**
	 * 计算输入流的摘要并转换成16进制字符串
	 * @param stream InputStream
	 * @param algorithm String
	 * @return String
	 */
	private static String digestStream(InputStream stream, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] buff = new byte[1 << 20]; // 限制每次读取1M
			int read = 0;
			while ((read = stream.read(buff)) != -1) {
				md.update(buff, 0, read);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	
	
	
	
	
	/**
	 * 转成16进制
	 * @param bytes byte[]
	 * @return String
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(toHexByte(b));
		}
		return sb.toString();
	}

	/**
	 * 转成16进制
	 * @param b byte
	 * @return String
	 */
	private static String toHexByte(byte b) {
		// Masking with 0xFF keeps negative bytes from sign-extending, e.g. -1 becomes "ff" rather
		// than "ffffffff".
		String hex = Integer.toHexString(b & 0xFF);
		// Values 0 to 15 print as one digit, so a leading zero keeps every byte at two characters,
		// e.g. 0x0A gives "0a".
		if ((b >= 0x00) && (b <= 0x0F)) {
			return '0' + hex;
		}
		return hex;
	}

}
