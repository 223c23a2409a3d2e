/*
 * Holds one banner's id, app id and image address, and supplies that address to the banner widget
 * through getImageUrl.
 */
package unnamed;

import com.galtator.pro.modules.widget.MyBannerView;

public class BannerItem implements MyBannerView.MyBannerBean {

    public long bannerId;
    public long appId;
    public String bannerImg;

    public long getAppId() {
        return appId;
    }

    @Override
    public String getImageUrl() {
        // Returns null while bannerImg has not been assigned.
        return bannerImg;
    }


    @Override
    public String toString() {
        return "RespBanner{" +
                "bannerId=" + bannerId +
                ", appId=" + appId +
                ", bannerImg='" + bannerImg + '\'' +
                '}';
    }
}
