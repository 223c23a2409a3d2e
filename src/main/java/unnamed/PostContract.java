package unnamed;

import com.galtator.pro.modules.mvp.BaseView;

import io.reactivex.Observable;

/**
 * The post editor's contract: what the presenter asks of the server and tells the screen.
 */
public class PostContract {

    public interface Model {
        Observable<PictureInfo> uploadPicture(PostPicture picture);

        Observable<RecommendedTitles> loadRecommendedTitles(PostTypeRequest request);

        Observable<String> createPost(SavePostRequest post);

        Observable<String> updatePost(SavePostRequest post);
    }

    public interface PostView extends BaseView {
        void showRecommendedTitles(RecommendedTitles titles);

        void onPublished();
    }
}
