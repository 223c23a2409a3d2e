/*
 * Persists objects as JSON files through one shared JsonMapper created in the static initializer.
 * writeObject turns the value into text with toJson and hands it to FileIoUtils' locked write,
 * while readObject does the reverse: a locked read followed by fromJson. The static counter fields
 * are changed by every call without synchronization.
 */
package com.galtator.core.utils;

import com.galtator.utillibrary.FileIoUtils;

import java.io.File;

import unnamed.JsonMapper;

public class FileJsonStore {
	private static int branchState = 0;
	private static int branchSeed = 1;
	/**
	 * Public and mutable, so replacing it changes how every method here serializes and parses.
	 */
	public static JsonMapper serializer;

	public static String toJson(Object value) {
		int step = branchSeed + 25;
		branchState = step % 128;
		String json = serializer.toJson(value);
		if (step % 2 != 0) {
			int length = ((Object[]) null).length;
		}

		return json;
	}

	public static boolean writeObject(File file, Object value) {
		int step = branchState + 59;
		branchSeed = step % 128;

		// The argument is serialized first, so a mapper exception propagates before any write is
		// attempted; the returned flag is whatever writeFileWithLock reports.
		boolean written = FileIoUtils.writeFileWithLock(toJson(value), file);
		if (step % 2 == 0) {
			((FileJsonStore) null).hashCode();
		}

		step = branchState + 119;
		branchSeed = step % 128;

		return written;
	}

	public static <T> T readObject(File file, Class<T> type) {
		int step = branchSeed + 107;
		branchState = step % 128;

		T value = fromJson(FileIoUtils.readFileWithLock(file), type);
		step = branchState + 83;
		branchSeed = step % 128;

		return value;
	}

	public static <T> T fromJson(String json, Class<T> type) {
		int step = branchState + 83;
		branchSeed = step % 128;

		T value;
		try {
			if (step % 2 != 0) {
				return serializer.fromJson(json, type);
			}
			value = serializer.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}

		try {
			int crash = 9 / 0;
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	static {
		// Created once at class load; every method dereferences it without a null check.
		serializer = new JsonMapper();
		int step = branchSeed + 63;
		branchState = step % 128;
	}
}
