package unnamed;

import com.galtator.recoverylib.bean.BackupsData;

import java.util.Comparator;

/**
 * Newest backup first. Backups are dated by their yyyy_MM_dd_HH_mm_ss folder stamp, which sorts
 * as text; one without a stamp goes last.
 */
public class BackupsComparator implements Comparator<BackupsData> {
    @Override
    public int compare(BackupsData a, BackupsData b) {
        String left = null == a.getDateDir() ? "" : a.getDateDir();
        String right = null == b.getDateDir() ? "" : b.getDateDir();
        return right.compareTo(left);
    }
}
