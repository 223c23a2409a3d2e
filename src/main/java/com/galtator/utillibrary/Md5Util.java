/*
 * Computes MD5 hex digests of files and byte arrays, and compares a file's digest with an expected
 * value on a background thread. compareFileMD5 hashes the whole file when an expected new-style
 * digest is given and otherwise uses the deprecated sampled digest. It then delivers the boolean
 * either on the worker thread or through the application's main handler. The last two helpers
 * transform strings by XOR-ing each byte with a fixed constant.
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

public class Md5Util
{
	public interface OnMD5CalculatedCallback
	{
		public void onMD5Calculated(boolean isMD5Same);
	}

	/**
	 * The result is always posted to the main handler.
	 */
	public static void compareFileMD5(final File file, final String md5Old, final String md5New, final OnMD5CalculatedCallback callback)
	{
		compareFileMD5(file, md5Old, md5New, callback, false);
	}


	public static void compareFileMD5(final File file, final String md5Old, final String md5New, final OnMD5CalculatedCallback callback, final boolean callbackOnCurThread)
	{
		new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						final boolean isMD5Same;

						// md5New takes precedence, and md5Old is used only when md5New is null,
						// checked against the sampled digest because the two digests cover
						// different bytes.
						if ( md5New != null )
						{
							// An unreadable file gives a null digest, which compares false unless
							// the expected value is also null.
							isMD5Same = TextUtils.equals(getFileMD5String(file), md5New);

						}
						else
						{
							isMD5Same = TextUtils.equals(getSimpleFileMD5String(file), md5Old);
						}

						// When true, the callback runs on the newly started worker thread, not on
						// the thread that called compareFileMD5.
						if (callbackOnCurThread)
						{
							callback.onMD5Calculated(isMD5Same);
						}
						else
						{
							// BaseApplication must already provide its main handler, and posting
							// moves the callback onto that handler's thread.
							BaseApplication.get().getMainHandler().post(
								new Runnable()
								{
									@Override
									public void run()
									{
										callback.onMD5Calculated(isMD5Same);
									}
								}
							);
						}
					}
				}
		).start();
	}

	/**
	 * Streams the whole file through DigestUtils and hex-encodes the 16 bytes as 32 lowercase
	 * characters. Any IOException, including a missing file, yields null.
	 */
	public static String getFileMD5String(File file)
	{
		try (FileInputStream inputStream = new FileInputStream(file))
		{
			return String.valueOf(Hex.encodeHex(DigestUtils.md5(inputStream)));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Deprecated
	public static String getSimpleFileMD5String(File file)
	{

		FileInputStream is = null;
		RandomAccessFile raf = null;
		long fileSize = file.length();
		// Files of up to 10240 bytes are hashed from their contents as read. Larger ones are
		// hashed from two 1024-byte samples joined into one 2048-byte buffer, so changes outside
		// the sampled ranges leave the result unchanged.
		if (fileSize <= 10 * 1024)
		{
			try
			{ /*<もしファイルサイズが10k以下 id=0>*/
				//a. 全体
				String reString;
				is = new FileInputStream(file);
				byte[] input = new byte[is.available()];
				is.read(input);
				reString = byteArr2MD5(input);
				return reString;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			try
			{ /*<もしファイルサイズが10k以上id=1>*/
				String reString;
				raf = new RandomAccessFile(file, "r");
				//b. 先頭1k
				byte[] input1 = new byte[1024];
				raf.read(input1);
				//c. 後方の1k
				byte[] input2 = new byte[1024];
				raf.seek(raf.length() - 1024);
				raf.read(input2);

				byte[] input = new byte[2048];
				System.arraycopy(input1, 0, input, 0, 1024);
				System.arraycopy(input2, 0, input, 1024, 1024);

				reString = byteArr2MD5(input);
				return reString;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (raf != null)
				{
					try
					{
						raf.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}/*<以上（もしファイルサイズが10k以上）id=1>*/
		} /*<以上(ファイルサイズが10k以下)id=0>*/
		// Reached only after an IOException in either branch.
		return null;
	}

	public static String byteArr2MD5(byte[] bytes)
	{
		MessageDigest mdInst = null;
		try
		{
			mdInst = MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
		// An MD5 digest is always 16 bytes, so the loop builds 32 hex characters.
		byte[] md = mdInst.digest(bytes);

		StringBuilder strBuf = new StringBuilder();
		for (int i = 0; i < md.length; i++)
		{
			// The mask maps the signed byte to 0–255, and values below 0x10 get a leading zero,
			// e.g. 0x0a becomes "0a" rather than "a".
			int tmp = ( md[i] ) & 0xff;
			if (tmp < 0x10)
			{
				strBuf.append("0");
			}
			strBuf.append(Integer.toHexString(tmp));
		}
		return strBuf.toString();
	}

	public static String convertMD5(String inStr)
	{
		// XOR with the same constant undoes itself, so getDecryptString is the same operation and
		// a second pass restores ASCII input.
		byte[] bytes = inStr.getBytes();
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] ^= 0x74;
		}
		String s = new String(bytes, StandardCharsets.UTF_8);
		return s;
	}

	public static String getDecryptString(String encryString)
	{
		return convertMD5(encryString);
	}
}
