/*
 * A mutable bag of int values, three flag-like fields plus Width, Height and DPI, with getters and
 * setters and a toString for logging.
 */
package unnamed;

public class ResolvingModel {
    private int noDelect;
    private int localId;
    /**
     * isselect and noRemove are set to 0 explicitly, which equals the int default that noDelect
     * already starts with.
     */
    private int isselect=0;
    private int noRemove=0;

    public int getNoDelect() {
        return noDelect;
    }

    public void setNoDelect(int noDelect) {
        this.noDelect = noDelect;
    }

    public int getNoRemove() {
        return noRemove;
    }

    public void setNoRemove(int noRemove) {
        this.noRemove = noRemove;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    /**
     * Capitalized field names; the setters assign them directly because their lowercase parameters
     * do not shadow them.
     */
    private int Width;
    private int Height;
    private int DPI;

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getDPI() {
        return DPI;
    }

    public void setDPI(int DPI) {
        this.DPI = DPI;
    }
    /**
     * The string lists all seven fields, localId among them, under the literal label
     * "ResolvingModle".
     */
    @Override
    public String toString() {
        return "ResolvingModle{" +
                "noDelect="+noDelect+
                ", localId=" + localId +
                ", isselect=" + isselect +
                ", noRemove=" + noRemove +
                ", Width=" + Width +
                ", Height=" + Height +
                ", DPI=" + DPI +
                '}';
    }
}
