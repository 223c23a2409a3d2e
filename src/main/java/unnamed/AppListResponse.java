/*
 * One page of app entries, plus the total entry and page counts.
 */
package unnamed;

import java.util.List;

public class AppListResponse {
    public List<AppListItemDesc> getAppResults() {
        return appResults;
    }

    public List<AppListItemDesc> appResults;

    public int totalSize;

    public int totalPages;
}
