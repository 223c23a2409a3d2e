package unnamed;

/**
 * A request for one VM's data: the flags choose apps, APKs, images, videos or a search. The vmId
 * and the flags are fixed at construction and have no setters, while searchResult can be replaced later.
 */
public class DataTypeRequestEvent {
	private int vmId;
	private boolean isApp;
	private boolean isApk;
	private boolean isImage;
	private boolean isVideo;
	private boolean isSearch;
	private SearchResult searchResult;

	/**
	 * Leaves every flag false, vmId at 0 and searchResult null.
	 */
	public DataTypeRequestEvent() {

	}
	
	public DataTypeRequestEvent(int vmId, boolean isApp, boolean isApk, boolean isImage, boolean isVideo, boolean isSearch) {

		this.isApp = isApp;
		this.isApk = isApk;
		this.isImage = isImage;
		this.isVideo = isVideo;
		this.isSearch = isSearch;
		this.vmId = vmId;
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(SearchResult searchResult) {
		this.searchResult = searchResult;
	}
	
	public int getVmId() {
		return vmId;
	}

	public boolean isApp() {
		return isApp;
	}

	public boolean isApk() {
		return isApk;
	}

	public boolean isImage() {
		return isImage;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public boolean isSearch() {
		return isSearch;
	}
}
