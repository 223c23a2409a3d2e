package unnamed;

import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;

/**
 * The read-a-post points task: open when the server offers it, done once its points were earned.
 * The detail screen marks it done and hands it back to the forum home.
 */
public class LookPointInfo extends RespCheckUserLookPostGetPoint {

    public boolean isTaskOpen() {
        return canLookPost();
    }

    public boolean isTaskDone() {
        return isLookPostsGetPoints();
    }

    public boolean isValid() {
        return isTaskOpen();
    }

    public boolean isUpdated() {
        return isTaskDone();
    }
}
