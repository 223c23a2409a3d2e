package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * One market app's details.
 */
public class AppDetailRequest extends RequestBean {
    public long appId;
}
