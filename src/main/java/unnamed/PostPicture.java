/*
 * Request body that carries one picture string in the public postsPicture field.
 */
package unnamed;

import com.galtator.pro.modules.RequestBean;

public class PostPicture extends RequestBean {

    public String postsPicture;


    public void setPostsPicture(String postsPicture) {
        this.postsPicture = postsPicture;
    }
}
