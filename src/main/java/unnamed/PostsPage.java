/*
 * Serializable page of forum posts, with the total record count and the total page count.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class PostsPage implements Serializable {
	public int totalSize;       //总记录条数
	public int totalPages;      //总页数
	public List<BbsPost> bbsPostsResults; //贴子集合

	public List<BbsPost> getBbsPostsResults() {
		return bbsPostsResults;
	}
}
