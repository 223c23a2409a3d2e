/*
 * Orders MultiFileBean items by the first character of their titles: titles starting with a digit
 * 1-9 come first, then other characters, then Latin letters, then Chinese characters. Two
 * Chinese-led titles compare by a Simplified Chinese Collator, and other same-group pairs by plain
 * String.compareTo.
 */
package com.galtator.filedialog.util;

import com.galtator.filedialog.bean.MultiFileBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AppInfoComparator implements Comparator<MultiFileBean> {
	private static final String TAG = AppInfoComparator.class.getSimpleName();

	public int compare(MultiFileBean obj1, MultiFileBean obj2) {
		// 按首字符分类: 数字=1, 其他=2, 字母=3, 中文=4
		String title1 = obj1.getItemTitle();
		String title2 = obj2.getItemTitle();

		// An empty or null title sorts before every non-empty title and equal to other empty ones.
		boolean empty1 = title1 == null || title1.isEmpty();
		boolean empty2 = title2 == null || title2.isEmpty();
		if (empty1 || empty2) {
			return (empty1 ? 0 : 1) - (empty2 ? 0 : 1);
		}

		try {
			char a1 = title1.toLowerCase().charAt(0);
			char a2 = title2.toLowerCase().charAt(0);

			String initial1 = title1.substring(0, 1);
			String initial2 = title2.substring(0, 1);
			int type[] = new int[] { 1, 1 };
			char first_name[] = new char[] { a1, a2 };
			String appname[] = new String[] { initial1, initial2 };

			for (int index = 0; index < 2; index++) {
				if (appname[index].matches("[\\u4E00-\\u9FBB]+")) {
					type[index] = 4;
				} else {
					if (first_name[index] >= 97 && first_name[index] <= 122) {
						type[index] = 3;
					} else if (first_name[index] >= 49 && first_name[index] <= 57) {
						type[index] = 1;
					} else {
						type[index] = 2;
					}
				}
			}

			if (type[0] == 4 && type[1] == 4) {
				return Collator.getInstance(Locale.SIMPLIFIED_CHINESE).compare(title1, title2);
			} else {
				if (type[0] == type[1]) {
					return title1.compareTo(title2);
				} else {
					// Titles in different groups order by group number: a digit-led title (1)
					// against a letter-led one (3) gives -2, so the digit-led title sorts first.
					return type[0] - type[1];
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "排序异常!!!!");
			e.printStackTrace();
			return 0;
		}

	}
}
