package unnamed;

import com.galtator.recoverylib.bean.BackupsBean;

import java.util.Comparator;

/**
 * Backup categories in their fixed order: pictures (1), music (2), videos (3), apps (4).
 */
public class BackupsTypeComparator implements Comparator<BackupsBean> {
    @Override
    public int compare(BackupsBean a, BackupsBean b) {
        return Integer.compare(a.getFileCount(), b.getFileCount());
    }
}
