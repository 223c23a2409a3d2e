/*
 * Drives the post detail screen: it subscribes to BbsDetailM's requests and passes results to the
 * view's callbacks. Loading a post chains the detail request into the comment-list request and
 * passes both results on together. Posting a reply first uploads up to three selected pictures one
 * after another, adding each returned URL to a shared comma-joined buffer, then sends the reply
 * with those URLs. The reply fields (request, media list, action, buffer) are shared state reset
 * by each public postReply call, so overlapping replies would overwrite each other. WrapObserver
 * receives this presenter and an optional action id that tags each request.
 */
package com.galtator.pro.modules.bbs2.detail;

import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.pro.modules.mvp.BaseMvpPresenter;
import com.galtator.pro.modules.mvp.WrapObserver;
import com.galtator.pro.modules.req.ReqGetBbsCommentList;
import com.galtator.pro.modules.req.ReqGetBbsDetail;
import com.galtator.pro.modules.req.ReqLookPostsGetPoints;
import com.galtator.pro.modules.req.ReqPostBbsDetailCount;
import com.galtator.pro.modules.req.ReqPostReply;
import com.galtator.pro.modules.req.ReqPostVote;
import com.galtator.pro.modules.req.ReqUploadImg;
import com.galtator.pro.modules.resp.RespBbsArticleDetail;
import com.galtator.pro.modules.resp.RespBbsCommentList;
import com.galtator.pro.modules.resp.RespCheckUserLookPostGetPoint;
import com.galtator.pro.modules.resp.RespUploadImg;
import com.galtator.pro.utils.TakePhotoUtils;
import com.galtator.utillibrary.DBLogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BbsDetailP extends BaseMvpPresenter<BbsDetailMP.View> {


    /**
     * Action ids passed to WrapObserver to tag the points-check and look-post requests.
     */
    public static final long ACTION_CHECK_USER_LOOKPOST_GETPOINT = 0;
    public static final long ACTION_POST_LOOK_BBS_POINT = 1;

    /**
     * Kept in its own field and used for all success callbacks.
     */
    private BbsDetailMP.View mView;
    private BbsDetailMP.Model mModel;

    public BbsDetailP(BbsDetailMP.Model model, BbsDetailMP.View v) {
        mView = v;
        mModel = model;
    }

    public void checkUserLookPostGetPoint() {
        mModel.checkUserLookPostGetPoint().subscribe(
                new WrapObserver<RespCheckUserLookPostGetPoint>(this, ACTION_CHECK_USER_LOOKPOST_GETPOINT) {
                    @Override
                    public void onSuccess(RespCheckUserLookPostGetPoint data) {
                        mView.setCheckUserLookPostGetPoint(data);
                    }
                });
    }

    /**
     * The comment request starts only after the detail arrives; if either fails, setBbsDetail is
     * never called.
     */
    public void getBbsDetail(ReqGetBbsDetail reqGetBbsDetail, ReqGetBbsCommentList reqGetBbsCommentList) {
        mModel.getBbsDetail(reqGetBbsDetail)
                .flatMap(new Function<RespBbsArticleDetail, Observable<RespBbsCommentList>>() {
                    @Override
                    public Observable<RespBbsCommentList> apply(RespBbsArticleDetail bean) {
                        // The detail is kept in a field because flatMap passes only the comment
                        // list on to the subscriber.
                        mRespBbsArticleDetail = bean;
                        return mModel.getBbsCommentList(reqGetBbsCommentList);
                    }
                })
                .subscribe(new WrapObserver<RespBbsCommentList>(this) {
                    @Override
                    public void onSuccess(RespBbsCommentList data) {
                        mView.setBbsDetail(mRespBbsArticleDetail, data);
                    }
                });
    }

    public void postsLookBbsPoints(ReqLookPostsGetPoints reqLookPostsGetPoints) {
        mModel.postsLookBbsPoints(reqLookPostsGetPoints).subscribe(new WrapObserver<String>(this, ACTION_POST_LOOK_BBS_POINT) {
            @Override
            public void onSuccess(String data) {
                mView.postPointSuccess();
            }
        });
    }

    public void getBbsCommentList(ReqGetBbsCommentList reqGetBbsCommentList) {
        mModel.getBbsCommentList(reqGetBbsCommentList).subscribe(new WrapObserver<RespBbsCommentList>(this) {
            @Override
            public void onSuccess(RespBbsCommentList data) {
                mView.setBbsCommentList(data);
            }
        });
    }

    /**
     * Fire-and-forget: success is ignored.
     */
    public void postDetailCount(long id) {
        ReqPostBbsDetailCount req = new ReqPostBbsDetailCount();
        req.setPostId(id);
        mModel.postDetailCount(req).subscribe(new WrapObserver<String>(this) {
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    /**
     * The caller's action id tags the vote request in WrapObserver.
     */
    public void postVote(long postId, long[] positionIds, long action) {
        ReqPostVote req = new ReqPostVote();
        req.setPostId(postId);
        req.setPositionIds(positionIds);
        mModel.postVote(req).subscribe(new WrapObserver<String>(this, action) {
            @Override
            public void onSuccess(String data) {
                mView.postVoteSuccess();
            }
        });
    }

    /**
     * Same as the overload above, but tags the request with the caller's action id.
     */
    public void getBbsCommentList(ReqGetBbsCommentList reqGetBbsCommentList, long action) {
        mModel.getBbsCommentList(reqGetBbsCommentList).subscribe(new WrapObserver<RespBbsCommentList>(this, action) {
            @Override
            public void onSuccess(RespBbsCommentList data) {
                mView.setBbsCommentList(data);
            }
        });
    }

    /**
     * Set by getBbsDetail's chain and read back in its subscriber.
     */
    RespBbsArticleDetail mRespBbsArticleDetail;
    ArrayList<LocalMedia> localMedias;
    ReqPostReply reqPostReply;
    int postActon;


    /**
     * Entry point for replies; stores the request and media for the upload chain and clears the
     * URL buffer so old URLs are not reused.
     */
    public void postReply(ReqPostReply req, ArrayList<LocalMedia> localMedias2, int action) {
        log("postReply");
        localMedias = localMedias2;
        reqPostReply = req;
        postActon = action;
        stringBuilder = new StringBuilder();
        // With no pictures the reply is sent at once; otherwise the upload chain starts at index 0
        // and sends the reply at its end.
        if (localMedias != null && localMedias.size() > 0) {
            uploadImg(0);
        } else {
            postReply(action);
        }
    }

    /**
     * The action parameter is the index of the picture to upload; each success calls the next
     * index.
     */
    private void uploadImg(final int action) {

        // On the main thread, the Base64 encoding of the picture is moved to a new worker thread
        // before the upload is subscribed.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {//主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ReqUploadImg req = new ReqUploadImg();
                    String path = localMedias.get(action).getCompressPath();
                    // The compressed file is preferred; an empty compress path falls back to the
                    // original path.
                    req.setPostsPicture(TakePhotoUtils.getImgBase64(TextUtils.isEmpty(path) ? localMedias.get(action).getPath() : path));
                    mModel.uploadImg(req).
                            observeOn(Schedulers.io()).
                            subscribe(new WrapObserver<RespUploadImg>(BbsDetailP.this, action) {
                                @Override
                                public void onSuccess(RespUploadImg data) {
                                    // Every URL after the first gets a comma before it, giving
                                    // "a,b,c".
                                    if (action != 0) {
                                        stringBuilder.append(",");
                                    }
                                    stringBuilder.append(data.getPictureUrl());
                                    // Stops after the last picture or after index 2; e.g. five
                                    // pictures upload indexes 0, 1, 2, then the reply is sent. A
                                    // failed upload never calls onSuccess, so the chain and the
                                    // reply stop there.
                                    if (action != localMedias.size() - 1 && action != 2) {
                                        uploadImg(action + 1);
                                    } else {
                                        postReply(postActon);
                                    }
                                }
                            });
                }
            }).start();
        } else {
            // Later uploads come here, because observeOn(Schedulers.io()) runs onSuccess, and so
            // the next call, off the main thread.
            ReqUploadImg req = new ReqUploadImg();
            String url = localMedias.get(action).getCompressPath();
            req.setPostsPicture(TakePhotoUtils.getImgBase64(TextUtils.isEmpty(url) ? localMedias.get(action).getPath() : url));
            // Same steps as the threaded branch, run inline.
            mModel.uploadImg(req).
                    observeOn(Schedulers.io()).
                    subscribe(new WrapObserver<RespUploadImg>(BbsDetailP.this, action) {
                        @Override
                        public void onSuccess(RespUploadImg data) {
                            if (action != 0) {
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(data.getPictureUrl());
                            if (action != localMedias.size() - 1 && action != 2) {
                                uploadImg(action + 1);
                            } else {
                                postReply(postActon);
                            }
                        }
                    });
        }
    }

    /**
     * Holds the comma-joined URLs of uploaded pictures until postReply(int) reads them.
     */
    StringBuilder stringBuilder;

    /**
     * Does the same chain as uploadImg but sends a file instead of Base64 text, with the same
     * three-picture limit and comma joining.
     */
    private void uploadImgFile(final int position) {
        log("uploadImg action:" + position);
        String path = localMedias.get(position).getCompressPath();
        String picturePath = TextUtils.isEmpty(path) ? localMedias.get(position).getPath() : path;
        mModel.uploadImgFile(TakePhotoUtils.getImgFile(picturePath)).
                observeOn(Schedulers.io()).
                subscribe(new WrapObserver<RespUploadImg>(this, position) {
                    @Override
                    public void onSuccess(RespUploadImg data) {
                        if (position != 0) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(data.getPictureUrl());
                        // Example: two pictures upload indexes 0 and 1, then the reply is sent.
                        if (position != localMedias.size() - 1 && position != 2) {//：最多上传三张图片
                            uploadImgFile(position + 1);
                        } else {
                            postReply(postActon);
                        }
                    }
                });

    }


    /**
     * Final step of a reply: adds any uploaded URLs and sends it.
     */
    private void postReply(int action) {
        // pictureUrls is set only when something was uploaded; otherwise the request keeps
        // whatever value it already had.
        if (stringBuilder != null && stringBuilder.toString().length() > 0) {
            reqPostReply.pictureUrls = stringBuilder.toString();
        }
        mModel.postReply(reqPostReply).
                subscribe(new WrapObserver<String>(this, action) {
                    @Override
                    public void onSuccess(String data) {
                        // Called only after the reply itself succeeds, so every upload in the
                        // chain had to succeed first.
                        mView.postReplySuccess();
                    }

                });
    }


    /**
     * Writes under the "postR" tag through DBLogUtil.
     */
    private void log(String log) {
        DBLogUtil.d("postR", log);
    }


}
