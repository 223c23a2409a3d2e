/*
 * Model for the post screen that hands every request straight to the VMApiManager singleton. Each
 * observable is returned as it is, with no scheduler or error handling added, so subscribing and
 * choosing threads is left to the presenter. Nothing is stored between calls.
 */
package com.galtator.pro.modules.post.mvp;

import com.galtator.pro.modules.req.ReqGetBbsRecommendTitle;
import com.galtator.pro.modules.req.ReqPostArticle;
import com.galtator.pro.modules.req.ReqUploadImg;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespBbsRecommendTitle;
import com.galtator.pro.modules.resp.RespUploadImg;
import com.galtator.pro.network.VMApiManager;

import io.reactivex.Observable;

public class PostM implements PostMP.Model {
    @Override
    public Observable<RespUploadImg> uploadImg(ReqUploadImg reqUploadImg) {
        return VMApiManager.getInstance().uploadImg(reqUploadImg);
    }

    @Override
    public Observable<RespBbsCatList> getBbsCat() {
        return VMApiManager.getInstance().getBbsCat();
    }

    /**
     * Both publishing and updating return the raw response body as a String. The presenter reads
     * success only from the callback.
     */
    @Override
    public Observable<String> postArticle(ReqPostArticle reqPostArticle) {
        return VMApiManager.getInstance().postArticle(reqPostArticle);
    }

    @Override
    public Observable<RespBbsRecommendTitle> getBbsPostRecommendTitle(ReqGetBbsRecommendTitle reqPostBbsDetailCount) {
        return VMApiManager.getInstance().getBbsPostRecommendTitle(reqPostBbsDetailCount);
    }

    @Override
    public Observable<String> updatePosts(ReqPostArticle reqPostArticle) {
        return VMApiManager.getInstance().updatePosts(reqPostArticle);
    }
}
