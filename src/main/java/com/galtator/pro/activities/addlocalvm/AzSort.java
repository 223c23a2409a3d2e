/*
 * Holds one shared set of comparators, each created on first request. FileNameSort orders files by
 * name with the default locale's Collator. FileCreateTimeSort orders BackedUpVm entries by
 * comparing their files' last-modified times as strings with the same kind of Collator.
 */
package com.galtator.pro.activities.addlocalvm;

import com.galtator.pro.bean.rec.BackedUpVm;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AzSort {
	private static AzSort azSort;

	private FileNameSort fileNameSort;
	private FileCreateTimeSort fileCreateTimeSort;


	/**
	 * Creates the single instance on the first call, checking again inside the class lock.
	 */
	public static AzSort getInstance() {
		if (azSort == null) {
			synchronized (AzSort.class) {
				if (azSort == null) {
					azSort = new AzSort();
				}
			}
		}
		return azSort;
	}


	public FileNameSort getFileNameSort() {
		if (fileNameSort == null) {
			fileNameSort = new FileNameSort();
		}
		return fileNameSort;
	}



	public FileCreateTimeSort getFileCreateTimeSort() {
		if (fileCreateTimeSort == null) {
			fileCreateTimeSort = new FileCreateTimeSort();
		}
		return fileCreateTimeSort;
	}



	// 文件名排序
	static class FileNameSort implements Comparator<File> {
		private FileNameSort() {
		}

		public int compare(File f1, File f2) {
			// Collator compares by the default locale's rules rather than by raw character codes;
			// a fresh instance is fetched for every comparison.
			Collator collator = Collator.getInstance(Locale.getDefault());
			String name1  = f1.getName();
			String name2  = f2.getName();
			return collator.compare(name1, name2);
		}

	}


	/**
	 * 按文件最后修改时间排序
	 */
	public static class FileCreateTimeSort implements Comparator<BackedUpVm> {
		private FileCreateTimeSort() {
		}

		public int compare(BackedUpVm f1, BackedUpVm f2) {

			Collator collator = Collator.getInstance(Locale.getDefault());
			return collator.compare(String.valueOf(f1.getFile().lastModified()), String.valueOf(f2.getFile().lastModified()));

		}


	}


}
