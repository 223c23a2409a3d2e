package unnamed;

import com.galtator.pro.modules.resp.RespUploadImg;

/**
 * Address of an uploaded picture.
 */
public class PictureUploadResult extends RespUploadImg {

    public String getUrl() {
        return getPictureUrl();
    }
}
