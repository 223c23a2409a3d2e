/*
 * Drives publishing of the post editor. postArticle and updatePost store the title, content items,
 * image list and category in fields. They then upload every image whose url is still empty, one at
 * a time. After the last image, postArticle() builds a ReqPostArticle and sends it either as a new
 * post or as an update. Uploads chain by recursion from the success callback, so images go
 * strictly in list order and the article is sent only after the last one succeeds. Category,
 * recommended-title and vote requests go straight to the model, and each success is passed to the
 * view.
 */
package com.galtator.pro.modules.post.mvp;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqGetBbsRecommendTitle;
import com.galtator.pro.modules.req.ReqPostArticle;
import com.galtator.pro.modules.req.ReqUploadImg;
import com.galtator.pro.modules.req.ReqVote;
import com.galtator.pro.modules.resp.RespBbsCatList;
import com.galtator.pro.modules.resp.RespBbsRecommendTitle;
import com.galtator.pro.modules.resp.RespUploadImg;
import com.galtator.pro.modules.resp.SpanData;
import com.galtator.pro.modules.resp.ViewItem;
import com.galtator.pro.utils.TakePhotoUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PostP extends BaseMvpPresenter<PostMP.View> {
    private PostMP.View mView;
    private PostMP.Model mModel;
    /**
     * These fields carry state between the public entry points, the upload chain and
     * postArticle(), so they must be set before uploadImg runs.
     */
    List<ViewItem> mViewItems;
    ArrayList<SpanData> mImgSpanDatas;
    String mTitle;
    /**
     * Only updatePost sets this field and nothing clears it, so a later postArticle call on the
     * same instance still sends an update with that id.
     */
    long post_id;
    int cat_id;

    public PostP(PostMP.Model model, PostMP.View view) {
        mView = view;
        mModel = model;
    }

    /**
     * action is the index into mImgSpanDatas. The caller guarantees the list is non-null and
     * non-empty, and each step moves on only once the previous image has a url.
     */
    private void uploadImg(final int action) {
        // An image that already has a url is skipped without a request. For example, with urls
        // [set, empty], index 0 recurses to index 1, which is then uploaded.
        if (!TextUtils.isEmpty(mImgSpanDatas.get(action).getUrl())) {
            if (action == mImgSpanDatas.size() - 1) {
                postArticle();
            } else {
                uploadImg(action + 1);
            }
        } else {
            // On the main thread the Base64 encoding and the request are moved to a new thread.
            // Off the main thread the same work is done inline.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ReqUploadImg reqUploadImg = new ReqUploadImg();
                        reqUploadImg.setPostsPicture(TakePhotoUtils.getImgBase64(mImgSpanDatas.get(action).getFilePath()));
                        mModel.uploadImg(reqUploadImg).observeOn(Schedulers.io())
                                .subscribe(new WrapObserver<RespUploadImg>(PostP.this, action) {
                                    @Override
                                    public void onSuccess(RespUploadImg data) {
                                        // The returned picture url is written back into the
                                        // SpanData, which marks that image as done for any later
                                        // pass.
                                        mImgSpanDatas.get(action).setUrl(data.getPictureUrl());
                                        // After the last index the chain ends by building and
                                        // sending the article. If any upload fails, no success
                                        // callback runs and the article is not sent.
                                        if (action == mImgSpanDatas.size() - 1) {
                                            postArticle();
                                        } else {
                                            uploadImg(action+1);
                                        }
                                    }
                                });
                    }
                }).start();
            }else {
                //非主线程
                ReqUploadImg reqUploadImg = new ReqUploadImg();
                reqUploadImg.setPostsPicture(TakePhotoUtils.getImgBase64(mImgSpanDatas.get(action).getFilePath()));
                mModel.uploadImg(reqUploadImg).observeOn(Schedulers.io())
                        .subscribe(new WrapObserver<RespUploadImg>(this, action) {
                            @Override
                            public void onSuccess(RespUploadImg data) {
                                mImgSpanDatas.get(action).setUrl(data.getPictureUrl());
                                if (action == mImgSpanDatas.size() - 1) {
                                    postArticle();
                                } else {
                                    uploadImg(action+1);
                                }
                            }
                        });
            }
        }
    }

    /**
     * resultCode is passed on to WrapObserver unchanged.
     */
    public void getBbsCat(int resultCode) {
        mModel.getBbsCat().subscribe(new WrapObserver<RespBbsCatList>(this, resultCode) {
            @Override
            public void onSuccess(RespBbsCatList data) {
                mView.setBbsCatList(data);
            }
        });
    }

    public void getBbsTagTitle(int catId,int resultCode) {
        ReqGetBbsRecommendTitle reqGetBbsRecommendTitle = new ReqGetBbsRecommendTitle();
        reqGetBbsRecommendTitle.setPostType(catId);
        mModel.getBbsPostRecommendTitle(reqGetBbsRecommendTitle).subscribe(new WrapObserver<RespBbsRecommendTitle>(this, resultCode) {

            @Override
            public void onSuccess(RespBbsRecommendTitle data) {
                mView.setBbsTagTitle(data);
            }
        });
    }

    /**
     * A vote is sent with presentationType 2, mVoteTitle as the content and the ReqVote as
     * postPosition. No images are uploaded for it.
     */
    public void postVote(long postIdWhenModify, String title, String mVoteTitle, ReqVote reqPostBbsDetailCount,int is_show_vote_result,int is_show_vote_status) {
        ReqPostArticle reqPostArticle = new ReqPostArticle();
        reqPostArticle.postContent = mVoteTitle;
        reqPostArticle.postTitle = title;
        reqPostArticle.postPosition = reqPostBbsDetailCount;
        reqPostArticle.presentationType = 2;
        reqPostArticle.setIsShowVoteResult(is_show_vote_result);
        reqPostArticle.setIsShowVoteStatus(is_show_vote_status);
        // A positive id selects updatePosts. Zero or a negative id publishes a new post.
        if (postIdWhenModify>0){
            reqPostArticle.postId = postIdWhenModify;
            mModel.updatePosts(reqPostArticle).subscribe(new WrapObserver<String>(this){
                @Override
                public void onSuccess(String data) {
                    mView.onSuccessPost();
                }
            });
        }else {
            mModel.postArticle(reqPostArticle).subscribe(new WrapObserver<String>(this){
                @Override
                public void onSuccess(String data) {
                    mView.onSuccessPost();
                }
            });
        }
    }

    public void postArticle(String title, List<ViewItem> viewItems, ArrayList<SpanData> imageSpanData, int catId) {
        mViewItems = viewItems;
        mImgSpanDatas = imageSpanData;
        cat_id = catId;
        mTitle = title;
        // A null or empty image list skips uploading and posts immediately.
        if (imageSpanData!=null&&imageSpanData.size()>0) {
            uploadImg(0);
        }else {
            postArticle();
        }
    }

    public void updatePost(long id,String title, List<ViewItem> viewItems, ArrayList<SpanData> imageSpanData, int catId) {
        post_id = id;
        mViewItems = viewItems;
        mImgSpanDatas = imageSpanData;
        cat_id = catId;
        mTitle = title;
        if (imageSpanData!=null&&imageSpanData.size()>0) {
            uploadImg(0);
        }else {
            postArticle();
        }
    }
    /**
     * Walks every SpanData in the view items once. Type 2 entries add their url to the
     * comma-joined picture list. All other entries add their text to a short summary of about 100
     * characters.
     */
    void postArticle() {
        StringBuilder imgUrls = new StringBuilder();
        ReqPostArticle reqPostArticle = new ReqPostArticle();
        StringBuilder stringBuilder = new StringBuilder();
        boolean hasImage = false;
        for (ViewItem viewItem : mViewItems) {
            if (viewItem.spanDataList!=null) {
                for (SpanData spanData : viewItem.spanDataList) {
                    if (spanData.getType() != 2) {
                        //非图片,则读取内容
                        int currentLenght = stringBuilder.length();
                        String content = spanData.getContent();
                        // Each piece of text that fits whole below 100 is appended with a trailing
                        // space; text that reaches 100 is cut, so the summary never passes 100.
                        // Once the length reaches 100, later text is ignored.
                        if (currentLenght<100){
                            // Text that would cross 100 is cut to exactly fill it. For example, at
                            // length 90 with 20 new characters, only the first 10 are kept.
                            if ((currentLenght + content.length())>=100){
                                //截取到100个字符
                                content = content.substring(0,100-currentLenght);
                                stringBuilder.append(content);
                            }else {
                                //空格
                                stringBuilder.append(content+" ");
                            }
                        }
                    } else {
                        // The comma goes before every url after the first, so there is no leading
                        // or trailing separator.
                        if (hasImage) {
                            imgUrls.append(",");
                        }
                        imgUrls.append(spanData.getUrl());
                        hasImage = true;
                    }
                }
            }
        }
        reqPostArticle.postType = cat_id;
        // The full content is the view items serialized as JSON. Image urls filled in during
        // upload appear here only if these items hold the same SpanData objects.
        reqPostArticle.postContent = new Gson().toJson(mViewItems);
        reqPostArticle.postTitle = mTitle;
        reqPostArticle.pictureUrls = imgUrls.toString();
        // Newlines become spaces, so the summary is a single line.
        reqPostArticle.shortContent = stringBuilder.toString().replace("\n"," ");
        reqPostArticle.presentationType = 1;
        if (post_id>0){
            reqPostArticle.postId = post_id;
            mModel.updatePosts(reqPostArticle).subscribe(new WrapObserver<String>(this){

                @Override
                public void onSuccess(String data) {
                    mView.onSuccessPost();
                }
            });
        }else {
            mModel.postArticle(reqPostArticle).subscribe(new WrapObserver<String>(this){
                @Override
                public void onSuccess(String data) {
                    mView.onSuccessPost();
                }
            });
        }
    }
}
