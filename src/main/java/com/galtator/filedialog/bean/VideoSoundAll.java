/*
 * Keeps the audio and video file lists apart, each with its own date value.
 */
package com.galtator.filedialog.bean;

import java.util.List;

public class VideoSoundAll {

    /**
     * Two separate dates instead of one, so setting the audio list's date never changes the video
     * list's date, and the other way round.
     */
    private long soundDate;
    private long videoDate;

    private List<FileBean> fileBeansSound;

    private List<FileBean> fileBeansVideo;

    public long getSoundDate() {
        return soundDate;
    }

    public void setSoundDate(long soundDate) {
        this.soundDate = soundDate;
    }

    public long getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(long videoDate) {
        this.videoDate = videoDate;
    }

    public List<FileBean> getFileBeansSound() {
        return fileBeansSound;
    }

    public void setFileBeansSound(List<FileBean> fileBeansSound) {
        this.fileBeansSound = fileBeansSound;
    }

    public List<FileBean> getFileBeansVideo() {
        return fileBeansVideo;
    }

    public void setFileBeansVideo(List<FileBean> fileBeansVideo) {
        this.fileBeansVideo = fileBeansVideo;
    }
}
