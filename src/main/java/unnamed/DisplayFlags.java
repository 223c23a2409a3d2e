package unnamed;

/**
 * Picker display options. The count and the flags are fixed at construction and have no setters,
 * while config can be replaced later.
 */
public class DisplayFlags {
	private int count;
	private boolean enableCamera;            //是否拍照
	private boolean enableGif;               //是否支持gif
	private boolean enableCompress;         
	private boolean enablePreview;         //是否预览
	private boolean enableCrop;            //是否裁剪
	private SearchResult config;           //自定义配置

	/**
	 * Leaves every flag false, count at 0 and config null.
	 */
	public DisplayFlags() {

	}
	
	public DisplayFlags(int count, boolean enableCamera, boolean enableGif, boolean enableCompress, boolean enablePreview, boolean enableCrop) {

		this.enableCamera = enableCamera;
		this.enableGif = enableGif;
		this.enableCompress = enableCompress;
		this.enablePreview = enablePreview;
		this.enableCrop = enableCrop;
		this.count = count;
	}

	public SearchResult getConfig() {
		return config;
	}

	public void setConfig(SearchResult config) {
		this.config = config;
	}
	
	public int getCount() {
		return count;
	}

	public boolean isEnableCamera() {
		return enableCamera;
	}

	public boolean isEnableGif() {
		return enableGif;
	}

	public boolean isEnableCompress() {
		return enableCompress;
	}

	public boolean isEnablePreview() {
		return enablePreview;
	}

	public boolean isEnableCrop() {
		return enableCrop;
	}
}
