package unnamed;

import com.galtator.recoverylib.bean.BackupsBean;

/**
 * Answer of the app picker (SelectAppBackupsDialog) to the backup selection dialog: the app
 * category with the apps now chosen.
 */
public interface BackupsCallback {
    void onAppBackupsChanged(BackupsBean bean);
}
