package unnamed;

import java.util.List;

/**
 * The music and the video files found in a VM, as two FileItem2 lists. Either may be null until
 * set.
 */
public class MusicVideoFiles {


    private List<FileItem2> music;
    private List<FileItem2> videos;

    public List<FileItem2> getMusic() {
        return music;
    }

    public void setMusic(List<FileItem2> music) {
        this.music = music;
    }

    public List<FileItem2> getVideos() {
        return videos;
    }

    public void setVideos(List<FileItem2> videos) {
        this.videos = videos;
    }
}
