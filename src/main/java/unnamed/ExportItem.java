/*
 * Room entity that mirrors a FileItem. copyFrom copies twelve fields from another item onto this
 * one and returns this, so it can be chained after construction; any other fields keep their
 * current values.
 */
package unnamed;

import androidx.room.Entity;

@Entity
public class ExportItem extends FileItem {
    
    public ExportItem copyFrom(FileItem other){
        setFileType(other.getFileType());
        setFileStateCode(other.getFileStateCode());
        setVmosPath(other.getVmosPath());
        setPath(other.getPath());
        setName(other.getName());
        setSize(other.getSize());
        setChildCount(other.getChildCount());
        setApkName(other.getApkName());
        setApkPackageName(other.getApkPackageName());
        setDbDate(other.getDbDate());
        setDir(other.getDir());
        setRomId(other.getRomId());
        
        return this;
    }
}
