package unnamed;

import com.galtator.pro.modules.RequestBean;

/**
 * Request body for a ROM start. The fields are package-private and can only be set through the
 * setters.
 */
public class RomStartRequest extends RequestBean {

    String romSystemId;
    int romVersionCode;
    int startType;

    /**
     * Stored exactly as the caller passes it. No unit or clock is applied here.
     */
    long startTime;


    public RomStartRequest() {
    }


    public void setRomSystemId(String romSystemId) {
        this.romSystemId = romSystemId;
    }

    public void setRomVersionCode(int romVersionCode) {
        this.romVersionCode = romVersionCode;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // The label in the output differs from the class name.
        return "ReqSendRomStart{" +
                "romSystemId='" + romSystemId + '\'' +
                ", romVersionCode=" + romVersionCode +
                ", startType=" + startType +
                ", startTime=" + startTime +
                '}';
    }
}
