/*
 * Event payload that pairs a file item with its selection state; the fields stay false and null
 * until they are set.
 */
package unnamed;

/**
 * <p>
 * 发送事件实体类
 */

public class FileEvent {
    // item是否选中
    private boolean selected;
    private FileItem entity;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FileItem getEntity() {
        return entity;
    }

    public void setEntity(FileItem entity) {
        this.entity = entity;
    }

}
