package unnamed;

import com.galtator.pro.modules.post.data.DataSpan;

import java.io.Serializable;

/**
 * One piece of a post's content: plain text (type 0), a link with its text (type 1) or a picture
 * (type 2) with its size, its address once uploaded and the local file it came from.
 */
public class RichTextSpanData implements DataSpan, Serializable {
    public int type;
    public String text;
    public String url;
    public String localPath;
    public int width;
    public int height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setImagePath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
