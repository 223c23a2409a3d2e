/*
 * Hashes text into hex and reads a string value through reflection. The algorithm, class and
 * method names are produced at runtime by decodeString from the decoder fields that initDecoder
 * fills in the static block, so that block must finish before any public method is used. digestHex
 * trims its input, hashes the default-charset bytes and hands back the input unchanged if the
 * algorithm is unavailable. lookupString returns the caller's default whenever the reflective call
 * fails.
 */
package com.galtator.core.utils;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint({"SimpleDateFormat"})
public class HashUtils {
	private static int branchSeed;
	private static int branchState;
	// Characters are picked from this table by an index derived from each input entry, in every
	// decodeString mode.
	private static char[] decoderTable;
	// Together with decodeFromChars this chooses decodeString's input: the byte array first, then
	// the char array, otherwise the int array.
	private static boolean decodeFromBytes;
	private static boolean decodeFromChars;
	// Subtracted from each looked-up table character to give the output character.
	private static int decoderOffset;
	private static final char[] HEX_DIGITS;

	// Called from the static block before any decoding, because decodeString reads these fields
	// without checks.
	private static void initDecoder() {
		decoderTable = new char[]{};
		decodeFromBytes = true;
		decodeFromChars = true;
		decoderOffset = 127 + 89;
	}

	// Reads the given data back to front and maps each entry through the decoder table.
	private static String decodeString(byte[] bytes, char[] chars, int shift, int[] ints) {
		char[] table = decoderTable;
		int offset = decoderOffset;
		if (decodeFromBytes) {
			int step = branchSeed + 105;
			branchState = step % 128;
			int length = bytes.length;
			char[] out = new char[length];
			int index = 0;

			while (index < length) {
				step = branchSeed + 79;
				branchState = step % 128;
				if (step % 2 == 0) {
					out[index] = (char) (table[bytes[(length << 1) / index] % shift] % offset);
					index += 21;
					continue;
				}
				// The index is mirrored, so the output is the input reversed before mapping: for a
				// 3-byte input, out[0] comes from bytes[2] and out[2] from bytes[0].
				out[index] = (char) (table[bytes[length - 1 - index] + shift] - offset);
				++index;
			}

			return new String(out);
		} else if (decodeFromChars) {
			int step = branchState + 53;
			branchSeed = step % 128;
			int length = chars.length;
			char[] out = new char[length];

			for (int index = 0; index < length; ++index) {
				// Same reversal as the byte path, but the shift is subtracted from the entry
				// instead of added before the lookup.
				out[index] = (char) (table[chars[length - 1 - index] - shift] - offset);
			}

			return new String(out);
		} else {
			int length = ints.length;
			char[] out = new char[length];
			int index = 0;

			while (index < length) {
				out[index] = (char) (table[ints[length - 1 - index] - shift] - offset);
				++index;
				int loopStep = branchState + 103;
				branchSeed = loopStep % 128;
			}

			String result = new String(out);
			int step = branchSeed + 119;
			branchState = step % 128;
			return result;
		}
	}

	public static String digestHex(String text) {
		int step = branchSeed + 33;
		branchState = step % 128;

		String result;
		try {
			// The algorithm name is decoded at runtime; trimming first means inputs differing only
			// in surrounding whitespace give the same digest.
			MessageDigest digest = MessageDigest.getInstance(decodeString(new byte[0], (char[]) null, 127, (int[]) null).intern());
			digest.update(text.trim().getBytes());
			result = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// When the algorithm is missing, the caller gets the original text back instead of a
			// digest.
			return text;
		}

		step = branchSeed + 105;
		branchState = step % 128;
		if (step % 2 == 0) {
			((HashUtils) null).hashCode();
		}

		return result;
	}

	public static String toHexString(byte[] bytes) {
		// Two hex characters per byte, so this capacity is exact.
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		int length = bytes.length;
		int step = branchSeed + 23;
		branchState = step % 128;

		int index = 0;

		while (index < length) {
			step = branchSeed + 9;
			branchState = step % 128;
			if (step % 2 == 0) {
				byte value = bytes[index];
				builder.append(HEX_DIGITS[(value & 0xc06) - 2]);
				builder.append(HEX_DIGITS[value ^ 17]);
				index += 8;
			} else {
				byte value = bytes[index];
				// High nibble first, so byte 0x3C gives '3' then 'c'; masking with 240 before the
				// shift keeps a negative byte's sign bits out of the index.
				builder.append(HEX_DIGITS[(value & 240) >>> 4]);
				builder.append(HEX_DIGITS[value & 15]);
				++index;
			}
		}

		return builder.toString();
	}

	public static String lookupString(String key, String defaultValue) {
		int step = branchSeed + 123;
		branchState = step % 128;

		String result = defaultValue;

		try {
			// The class and method names are decoded at runtime; the method is found by a
			// two-String signature and called with the key and an empty second argument, and its
			// result is cast to String.
			Class target = Class.forName(decodeString(new byte[0], (char[]) null, 127, (int[]) null).intern());
			result = (String) target.getMethod(decodeString(new byte[0], (char[]) null, 127, (int[]) null).intern(), String.class, String.class).invoke(target, key, "");
		} catch (Exception e) {
			// Any failure, including a failed lookup or the String cast, yields the caller's
			// default.
			return result;
		}

		step = branchSeed + 81;
		branchState = step % 128;

		return result;
	}

	static {
		branchSeed = 0;
		branchState = 1;
		// Must run before anything decodes a name, since every public method here depends on the
		// decoder fields.
		initDecoder();
		HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		int step = branchSeed + 81;
		branchState = step % 128;
	}
}
