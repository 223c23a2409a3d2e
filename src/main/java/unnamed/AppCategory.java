package unnamed;

import java.io.Serializable;

/**
 * A market category: from the server (id, name, icon address) or built in (name and a drawable).
 */
public class AppCategory implements Serializable {
    public int typeId;
    public String typeName;
    public String typeImageUrl;
    /** A drawable shown instead of typeImageUrl when above 0. */
    public int mResIcon;

    public String getName() {
        return typeName;
    }

    public String getIconUrl() {
        return typeImageUrl;
    }

    public int getResId() {
        return mResIcon;
    }
}
