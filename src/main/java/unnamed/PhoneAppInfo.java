package unnamed;

import java.io.Serializable;

/**
 * One app installed on the phone, as EventReporter.reportPhoneApps uploads it.
 */
public class PhoneAppInfo implements Serializable {
}
