/*
 * Lists the files added, modified and deleted between two version numbers. The version numbers
 * have no getters, and the getters return the stored arrays without copying them.
 */
package unnamed;

public class VersionDiff {
		int current_ver;
		int prev_ver;
		String[] added_files;
		String[] modified_files;
		String[] deleted_files;
		
		public String[] getModifiedFiles() {
			return modified_files;
		}
		public String[] getDeletedFiles() {
			return deleted_files;
		}
		public String[] getAddedFiles() {
			return added_files;
		}
	}
