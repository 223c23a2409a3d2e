/*
 * Orders app items by name: null or empty names come first, then by the class of the first
 * character. The classes run digits 1–9, then other characters, then Latin letters, then CJK
 * ideographs. Ties within one class use String.compareTo, or a Simplified Chinese collator when
 * both names start with ideographs.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 应用名排序逻辑结构
 *
 */
public class NameOrderComparator implements Comparator {

    private static final String LOG_TAG = NameOrderComparator.class.getSimpleName();

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: an argument that is not an AppFileItem throws ClassCastException here,
        // outside the try below.
        return compareByName((AppFileItem) lhs, (AppFileItem) rhs);
    }

    public int compareByName(AppFileItem lhs, AppFileItem rhs) {

        // A null name is treated as empty, so it sorts with the empty names.
        String nameA = lhs.getName() == null ? "" : lhs.getName();
        String nameB = rhs.getName() == null ? "" : rhs.getName();
        if (nameA.isEmpty() || nameB.isEmpty()) {
            // 空名称排在最前
            return nameA.compareTo(nameB);
        }
        try {
            // Lowercasing puts 'A' and 'a' in the same letter class; the ideograph test uses the
            // first character as it is.
            char[] charAt = new char[]{nameA.toLowerCase().charAt(0), nameB.toLowerCase().charAt(0)};
            String[] charAtFirst = new String[]{nameA.substring(0, 1), nameB.substring(0, 1)};
            int[] type = new int[]{1, 1};
            // 排序优先级：数字 < 符号 < 英文 < 中文
            for (int i = 0; i < 2; i++) {
                if (charAtFirst[i].matches("[\\u4e00-\\u9fbb]+")) {
                    type[i] = 4;
                } else if (charAt[i] >= 'a' && charAt[i] <= 'z') {
                    type[i] = 3;
                } else if (charAt[i] >= '1' && charAt[i] <= '9') {
                    type[i] = 1;
                } else {
                    type[i] = 2;
                }
            }
            if (type[0] == 4 && type[1] == 4) {
                return Collator.getInstance(Locale.SIMPLIFIED_CHINESE).compare(nameA, nameB);
            } else if (type[0] == type[1]) {
                // Within one non-ideograph class the order is case-sensitive: "Zoo" precedes
                // "apple" because 'Z' (90) is below 'a' (97).
                return nameA.compareTo(nameB);
            } else {
                // The class difference gives the sign, e.g. digit (1) minus letter (3) is −2, so
                // the digit name comes first.
                return type[0] - type[1];
            }
        } catch (Exception e) {
            // Any exception is logged and the pair is then reported as equal by returning 0.
            Logger.error(LOG_TAG, "排序异常!!!!");
            e.printStackTrace();
        }
        return 0;
    }
}
