/*
 * Serializable post category; typeImageUrl has no getter and is read through the field.
 */
package unnamed;

import java.io.Serializable;

public class PostsType implements Serializable {
	public int postsTypeId;// 类型Id
	public String typeName;// 类型名称
	public String typeImageUrl;// 类型图像url

	public int getPostsTypeId() {
		return postsTypeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
