/*
 * Checks whether a download model is stored and resolves ids from paths.
 */
package unnamed;

import com.liulishuo.filedownloader.model.FileDownloadModel;

public interface DownloadStore {
	boolean isStored(FileDownloadModel model);

	int getIdByPath(String path, int value);
}
