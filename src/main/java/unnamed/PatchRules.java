/*
 * Holds the rules for a patch: files and directories to delete, and files whose old content is
 * replaced by new content. The getters return the stored arrays themselves, so changes made by
 * callers affect this object.
 */
package unnamed;

public class PatchRules {
	String[] deleted_files;
	String[] deleted_dirs;
	ContentReplacement[] replace_content_files;
	
	public String[] getDeletedFiles() {
		return deleted_files;
	}
	public String[] getDeletedDirs() {
		return deleted_dirs;
	}
	public ContentReplacement[] getReplaceContentFiles() {
		return replace_content_files;
	}
	
	/**
	 * One replacement entry pairing a file name with the old and new content strings.
	 */
	public static class ContentReplacement {
		String filename;
		String oldcontent;
		String newcontent;
		
		public String getFilename() {
			return filename;
		}
		public String getOldContent() {
			return oldcontent;
		}
		public String getNewContent() {
			return newcontent;
		}
		
	}
}
