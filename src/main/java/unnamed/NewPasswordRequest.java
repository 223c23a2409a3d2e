package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Body of the first password of an account that has none (addNewPassword). Fields are public and
 * serialized by name.
 */
public class NewPasswordRequest extends RequestBean {
    public String mobilePhone;
    public String newPassword;
    public String phoneBrand;
    public String phoneModel;
    public String retPassword;
    public String systemVersion;
}
