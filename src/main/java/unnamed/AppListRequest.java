package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * A page of market apps: all, one category (appType) or those whose name holds appName.
 */
public class AppListRequest extends RequestBean {
    public String appName;
    public int appType;
    public int pageNum;
    public int row;
}
