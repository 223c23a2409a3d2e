/*
 * Serializable holder for one picture URL, readable directly or through its getter.
 */
package unnamed;

import java.io.Serializable;

public class PictureInfo implements Serializable {

    public String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }
}
