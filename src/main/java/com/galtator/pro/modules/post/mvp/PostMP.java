/*
 * Groups the contracts for the post screen. Model produces observables for image upload, category
 * list, recommended titles, publishing and updating. View receives the results and is told when a
 * post has been sent.
 */
package com.galtator.pro.modules.post.mvp;

import com.galtator.pro.modules.mvp.IBaseView;
import com.galtator.pro.modules.req.ReqGetBbsRecommendTitle;
import com.galtator.pro.modules.req.ReqPostArticle;
import com.galtator.pro.modules.req.ReqUploadImg;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespBbsRecommendTitle;
import com.galtator.pro.modules.resp.RespUploadImg;

import io.reactivex.Observable;

public class PostMP {
    public interface Model {

        Observable<RespUploadImg> uploadImg(ReqUploadImg reqUploadImg);
        Observable<RespBbsCatList> getBbsCat();
        Observable<String> postArticle(ReqPostArticle reqPostArticle);

        Observable<RespBbsRecommendTitle> getBbsPostRecommendTitle(ReqGetBbsRecommendTitle reqGetBbsRecommendTitle);

        Observable<String> updatePosts(ReqPostArticle reqPostArticle);
    }

    /**
     * Each method is called from a presenter success callback, and only for that callback's
     * response.
     */
    public interface View extends IBaseView {

        void onSuccessPost();

        void setBbsCatList(RespBbsCatList data);

        void setBbsTagTitle(RespBbsRecommendTitle data);
    }
}
