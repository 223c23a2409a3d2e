package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Body of exchangePoints: which exchange the user's points go to, as the points screen sets it.
 * Fields are serialized by name.
 */
public class ExchangeRequest extends RequestBean {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
