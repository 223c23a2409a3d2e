package unnamed;

public final class FileDownloaderResourceIds {
    private FileDownloaderResourceIds() {
    }

    /**
     * The values must equal the string resource ids of the package these names are used with.
     */
    public static final class StringIds {
        public static final int default_filedownloader_notification_content = 2131820820;
        public static final int default_filedownloader_notification_title = 2131820821;

        private StringIds() {
        }
    }
}
