package unnamed;

import com.galtator.pro.network.ApiClient;

import io.reactivex.Observable;

/**
 * The post editor's server calls, through the shared ApiClient.
 */
public class PostModel implements PostContract.Model {

    @Override
    public Observable<PictureInfo> uploadPicture(PostPicture picture) {
        return ApiClient.getInstance().fetchInfo(picture);
    }

    @Override
    public Observable<RecommendedTitles> loadRecommendedTitles(PostTypeRequest request) {
        return ApiClient.getInstance().fetchBanner(request);
    }

    @Override
    public Observable<String> createPost(NameRequest post) {
        return ApiClient.getInstance().fetchName(post);
    }

    @Override
    public Observable<String> updatePost(NameRequest post) {
        return ApiClient.getInstance().fetchTitle(post);
    }
}
