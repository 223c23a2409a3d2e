package unnamed;

import java.util.List;

/**
 * The music and the video files found in a VM, as two FileDialogItem lists. Either may be null until
 * set.
 */
public class MusicVideoFiles {


    private List<FileDialogItem> music;
    private List<FileDialogItem> videos;

    public List<FileDialogItem> getMusic() {
        return music;
    }

    public void setMusic(List<FileDialogItem> music) {
        this.music = music;
    }

    public List<FileDialogItem> getVideos() {
        return videos;
    }

    public void setVideos(List<FileDialogItem> videos) {
        this.videos = videos;
    }
}
