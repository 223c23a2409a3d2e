package unnamed;

/**
 * The state of one file in a copy: its transfer code, its progress (in percent) and whether it
 * was cancelled, with the name, id and folder flag it was started with.
 */
public class TransferState {
	private int index;          //item索引
	private long progress;      //进度，百分比
	private boolean cancelled;  //是否取消
	private boolean visible;    //是否可视
	private long lastModified;
	private String path;
	private String name;
	private int state;
	private boolean folder;
	private long id;

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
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

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}
}
