/*
 * Holds twelve private int values for the sign, ad-look, post-look and point counters named by its
 * fields. Values come out unchanged: nothing here derives one value from another or checks ranges.
 */
package com.galtator.pro.modules.resp;

public class RespIntegralInitDataBean {

    /**
     * allowLookAdCount, isShowSign, isLookAd and isLookPosts have getters but no setters, so code
     * using this class's methods can read them but not change them.
     */
    private int allowLookAdCount;
    private int isShowSign;
    private int isLookAd;
    private int isLookPosts;
    /**
     * The remaining eight fields each have a getter and setter pair.
     */
    private int lookPostsGetPoints;
    private int pointCount;
    private int lookAdCount;
    /**
     * signDay and signPoint are independent ints, and no total is computed from them here.
     */
    private int signDay;
    private int signPoint;
    /**
     * Unlike RespCheckUserLookPostGetPoint, this flag has no boolean helper, so callers compare
     * the int themselves.
     */
    private int isLookPostsGetPoints;
    private int lookAdGetPoint;
    private int isSign;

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

    public int getLookPostsGetPoints() {
        return lookPostsGetPoints;
    }

    public void setLookPostsGetPoints(int lookPostsGetPoints) {
        this.lookPostsGetPoints = lookPostsGetPoints;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public int getLookAdCount() {
        return lookAdCount;
    }

    public void setLookAdCount(int lookAdCount) {
        this.lookAdCount = lookAdCount;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public int getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(int signPoint) {
        this.signPoint = signPoint;
    }

    public int getIsLookPostsGetPoints() {
        return isLookPostsGetPoints;
    }

    public void setIsLookPostsGetPoints(int isLookPostsGetPoints) {
        this.isLookPostsGetPoints = isLookPostsGetPoints;
    }

    public int getLookAdGetPoint() {
        return lookAdGetPoint;
    }

    public void setLookAdGetPoint(int lookAdGetPoint) {
        this.lookAdGetPoint = lookAdGetPoint;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    @Override
    public String toString() {
        // toString prints the eight fields that have setters, from lookPostsGetPoints through
        // isSign.
        return "RespIntegralInitDataBean{" +
                "lookPostsGetPoints=" + lookPostsGetPoints +
                ", pointCount=" + pointCount +
                ", lookAdCount=" + lookAdCount +
                ", signDay=" + signDay +
                ", signPoint=" + signPoint +
                ", isLookPostsGetPoints=" + isLookPostsGetPoints +
                ", lookAdGetPoint=" + lookAdGetPoint +
                ", isSign=" + isSign +
                '}';
    }
}
