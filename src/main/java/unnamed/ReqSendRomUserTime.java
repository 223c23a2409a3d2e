/*
 * Request payload carrying a shutdown type, use time, ROM version and ROM system id, each set by
 * its own setter, with toString printing all four.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class ReqSendRomUserTime extends RequestBean {

    /**
     * Fields have no access modifier, so other classes in this package can read them without
     * getters.
     */
    int shutdownType;
    int useTime;
    int romVersion;
    String romSystemId;


    public void setShutdownType(int shutdownType) {
        this.shutdownType = shutdownType;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }

    public void setRomSystemId(String romSystemId) {
        this.romSystemId = romSystemId;
    }

    @Override
    public String toString() {
        // The output order differs from the declaration order: useTime comes first and
        // shutdownType last, and the id is wrapped in single quotes.
        return "ReqSendRomUserTime{" +
                "useTime=" + useTime +
                ", romVersion=" + romVersion +
                ", romSystemId='" + romSystemId + '\'' +
                ", shutdownType=" + shutdownType +
                '}';
    }
}
