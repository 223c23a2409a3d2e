package unnamed;

import java.io.Serializable;

/**
 * One app installed on the phone, as EventReporter.reportPhoneApps uploads it.
 */
public class PhoneAppInfo implements Serializable {

    private final String packageName;
    private final String appName;

    public PhoneAppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
