package unnamed;

/**
 * Per-item selection state in a list. Only the index, duration and checked state can be read back.
 */
public class TransferState {
	private int index;          //item索引
	private long duration;      //时长
	private boolean checked;    //是否选中
	private boolean visible;    //是否可视
	private long lastModified;
	private String path;
	
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
