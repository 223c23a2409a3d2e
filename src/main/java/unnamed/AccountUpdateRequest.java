package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Request fields are public and serialized by name, so renaming them changes the wire format.
 */
public class AccountUpdateRequest extends RequestBean {
    public String mobilePhone;
    public String newPassword;
    public String oldPassword;
    public String phoneBrand;
    public String phoneModel;
    public String retPassword;
    public String systemVersion;
}
