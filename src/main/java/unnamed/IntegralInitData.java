/*
 * Read-only holder of integral-related counts and values: twelve int fields, each with a getter
 * and none with a setter or constructor argument, so nothing in this class changes them from 0.
 * Fields named is... are ints, not booleans, so callers compare them against numbers.
 */
package unnamed;

public class IntegralInitData {

    private int lookPostsGetPoints;
    private int pointCount;
    private int lookAdCount;
    private int signDay;
    private int signPoint;
    private int isSign;
    private int allowLookAdCount;
    private int isLookAd;
    private int isShowSign;

    public int getAllowLookAdCount() {
        return allowLookAdCount;
    }

    public int getIsShowSign() {
        return isShowSign;
    }

    public int getIsLookAd() {
        return isLookAd;
    }

    public int getIsLookPosts() {
        return isLookPosts;
    }

    private int isLookPosts;

    public int getLookPostsGetPoints() {
        return lookPostsGetPoints;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getLookAdCount() {
        return lookAdCount;
    }

    public int getSignDay() {
        return signDay;
    }

    public int getSignPoint() {
        return signPoint;
    }

    public int getIsLookPostsGetPoints() {
        return isLookPostsGetPoints;
    }

    public int getLookAdGetPoint() {
        return lookAdGetPoint;
    }

    public int getIsSign() {
        return isSign;
    }

    private int isLookPostsGetPoints;
    private int lookAdGetPoint;

    @Override
    public String toString() {
        // Lists eight of the twelve fields; allowLookAdCount, isLookAd, isShowSign and isLookPosts
        // are not printed.
        return "RespIntegralInitDataBean{" + "lookPostsGetPoints=" + lookPostsGetPoints + ", pointCount=" + pointCount + ", lookAdCount=" + lookAdCount + ", signDay=" + signDay + ", signPoint=" + signPoint + ", isLookPostsGetPoints=" + isLookPostsGetPoints + ", lookAdGetPoint=" + lookAdGetPoint + ", isSign=" + isSign + '}';
    }
}
