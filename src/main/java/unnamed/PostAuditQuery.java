/*
 * Request fields for a paged post query filtered by audit status and type.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class PostAuditQuery extends RequestBean {

    public int auditStatus;

    public String postType;

    public int pageNum;

    public int row;
}
