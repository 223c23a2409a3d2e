package unnamed;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

/**
 * One app or APK in the dialog's app tabs and search: the file fields of FileDialogItem plus whether it
 * is installed on the host, whether its native code suits the VM (only then can it be selected),
 * its list row type and its name with the searched words marked.
 */
public class AppFileItem extends FileDialogItem {
    private boolean installed;
    private boolean supported = true;
    private int itemType;
    private int typeCode;
    private SpannableString highlightedName;

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isSelectable() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    /** A list type given as its code, before the file type is known. */
    public void setType(int typeCode) {
        setTypeCode(typeCode);
    }

    public SpannableString getHighlightedName() {
        return highlightedName;
    }

    public void setHighlightedName(SpannableString highlightedName) {
        this.highlightedName = highlightedName;
    }

    // The app names of the file fields.
    public String getLabel() {
        return getAppName();
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    public String getApkPath() {
        return getPath();
    }

    public Drawable getIcon() {
        return getIconDrawable();
    }
}
