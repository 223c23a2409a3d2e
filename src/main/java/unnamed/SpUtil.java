package unnamed;

import android.content.Context;

import com.galtator.utillibrary.PreferencesUtil;
import com.galtator.utillibrary.VMOSMMKV;

/**
 * The app's small settings (automatic install and the like) under the name the file dialog calls
 * them by: PreferencesUtil's typed store, opened for the application by init.
 */
public class SpUtil {

    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        VMOSMMKV.init(context);
    }

    public <T> T get(String key, T defaultValue) {
        return PreferencesUtil.get().getParam(key, defaultValue);
    }

    public void put(String key, Object value) {
        PreferencesUtil.get().saveParam(key, value);
    }
}
