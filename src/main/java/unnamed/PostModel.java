package unnamed;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

/**
 * The post editor's server calls, through the shared ApiClient.
 */
public class PostModel implements PostContract.Model {

    @Override
    public Observable<PictureInfo> uploadPicture(PostPicture picture) {
        return ApiClient.getInstance().uploadPicture(picture);
    }

    @Override
    public Observable<RecommendedTitles> loadRecommendedTitles(PostTypeRequest request) {
        return ApiClient.getInstance().getPostRecommendTitle(request);
    }

    @Override
    public Observable<String> createPost(SavePostRequest post) {
        return ApiClient.getInstance().savePosts(post);
    }

    @Override
    public Observable<String> updatePost(SavePostRequest post) {
        return ApiClient.getInstance().updatePosts(post);
    }
}
