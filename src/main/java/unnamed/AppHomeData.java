package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The market's front page: banners, categories and the first page of apps.
 */
public class AppHomeData implements Serializable {
    public int totalPages;
    public List<BannerItem> bannerResultList;
    public List<AppCategory> typeResultList;
    public List<AppListItemDesc> appResults;

    public List<BannerItem> getBanners() {
        return bannerResultList;
    }

    public List<AppCategory> getCategories() {
        return typeResultList;
    }

    public List<AppListItemDesc> getApps() {
        return appResults;
    }

    public int getTotalCount() {
        return totalPages;
    }
}
