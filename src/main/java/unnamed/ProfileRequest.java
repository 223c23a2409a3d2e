package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Body of exchangePoints: how many VIP days the user's points are exchanged for. Fields are
 * serialized by name.
 */
public class ProfileRequest extends RequestBean {
    public int exchangeDayCount;
}
