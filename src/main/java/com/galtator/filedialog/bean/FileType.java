/*
 * A fixed set of eight file categories, with other as the catch-all.
 */
package com.galtator.filedialog.bean;

public enum FileType {
    //目录
    directory,
    //文本
    txt,
    //压缩
    zip,
    //视频
    video,
    //音乐
    music,
    //图片
    image,
    //安卓
    apk,
    //其他
    other
}
