/*
 * Drives the post detail screen. It loads a post with its comments, more comment pages and the
 * look point info, and it reports viewing, look time and votes, passing each successful result to
 * the view. A reply with pictures is sent in steps: postReply saves the request, the pictures and
 * the target in fields, uploadPictures sends the pictures one by one and collects their URLs, and
 * submitReply sends the reply with them. These fields are shared across the steps, so a new
 * postReply call resets them.
 */
package com.galtator.pro.modules.bbs2.detail;

import android.os.Looper;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.utils.ImageUtils;
import com.galtator.utillibrary.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import unnamed.BbsPostsWrapper;
import unnamed.CommentListResponse;
import unnamed.CommunityPostRequest;
import unnamed.LookPointInfo;
import unnamed.PictureInfo;
import unnamed.PostCommentListRequest;
import unnamed.PostIdRequest;
import unnamed.PostLookTimeRequest;
import unnamed.PostPicture;
import unnamed.PostDetailOpenedRequest;
import unnamed.ReqPostPosition;

public class BbsDetailPresenter extends BasePresenter<BbsDetailContract.DetailView> {
    private BbsDetailContract.DetailView detailView;
    private BbsDetailContract.DetailApi api;
    /**
     * Target passed to postReply, used again as the request id of submitReply once the uploads
     * finish.
     */
    int replyTarget;
    /**
     * Written inside the flatMap of loadPostAndComments and read in its observer, so it holds the
     * result of the latest such call.
     */
    BbsPostsWrapper postWrapper;

    public BbsDetailPresenter(BbsDetailContract.DetailApi api, BbsDetailContract.DetailView view) {
        this.detailView = view;
        this.api = api;
    }

    /**
     * Reports that the post was opened, sending the id as the post id; the answer is not used.
     */
    public void updateDetailCount(long commentId) {
        PostDetailOpenedRequest reportCommentBody = new PostDetailOpenedRequest();
        reportCommentBody.setPostId(commentId);
        api.updatePostDetailCount(reportCommentBody).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handleDetailCount((String) o);
            }

            public void handleDetailCount(String resp) {

            }
        });
    }

    public void reportLookTime(PostLookTimeRequest lookTimeRequest) {
        // Only success calls the view; the returned text is not read.
        api.lookPostsGetPoints(lookTimeRequest).subscribe(new BaseObserver(this, 1L) {
            @Override
            public void onSuccess(Object o) {
                handleLookPointsEarned((String) o);
            }

            public void handleLookPointsEarned(String resp) {
                detailView.onLookPointsEarned();
            }
        });
    }

    public void submitVote(long postId, long[] positionIds, long requestId) {
        // The chosen option ids are sent with the post id, and the request id comes from the
        // caller.
        ReqPostPosition reqPostPosition = new ReqPostPosition();
        reqPostPosition.setPostId(postId);
        reqPostPosition.setPositionIds(positionIds);
        api.savePostPosition(reqPostPosition).subscribe(new BaseObserver(this, requestId) {
            @Override
            public void onSuccess(Object o) {
                handleVoted((String) o);
            }

            public void handleVoted(String resp) {
                detailView.onVoted();
            }
        });
    }

    public void loadLookPointInfo() {
        api.checkPostPointGet().subscribe(new BaseObserver(this, 0L) {
            @Override
            public void onSuccess(Object o) {
                handleLookPointInfo((LookPointInfo) o);
            }

            public void handleLookPointInfo(LookPointInfo lookPoint) {
                detailView.showLookPointInfo(lookPoint);
            }
        });
    }

    /**
     * Requests the post first and its comments after it, then gives the view both
     * results together.
     */
    public void loadPostAndComments(PostIdRequest postIdRequest, PostCommentListRequest request) {
        // flatMap starts the comment request only after the post arrives, and stores the post in
        // postWrapper so the observer can pass both on.
        api.getPostsDetail(postIdRequest).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return loadCommentsAfterPost((BbsPostsWrapper) o);
            }

            public Observable<CommentListResponse> loadCommentsAfterPost(BbsPostsWrapper post) {
                BbsDetailPresenter.this.postWrapper = post;
                return api.getUserComments(request);
            }
        }).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handlePostAndComments((CommentListResponse) o);
            }

            public void handlePostAndComments(CommentListResponse comments) {
                detailView.showPostAndComments(postWrapper, comments);
            }
        });
    }

    public void loadComments(PostCommentListRequest request) {
        api.getUserComments(request).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handleComments((CommentListResponse) o);
            }

            public void handleComments(CommentListResponse comments) {
                detailView.showComments(comments);
            }
        });
    }

    /**
     * Same as loadComments, but with a request id chosen by the caller.
     */
    public void loadCommentsAt(PostCommentListRequest request, long requestId) {
        api.getUserComments(request).subscribe(new BaseObserver(this, requestId) {
            @Override
            public void onSuccess(Object o) {
                handleComments((CommentListResponse) o);
            }

            public void handleComments(CommentListResponse comments) {
                detailView.showComments(comments);
            }
        });
    }

    /**
     * State of the reply being sent, set by postReply and read by uploadPictures and submitReply.
     */
    ArrayList<LocalMedia> mediaList;
    CommunityPostRequest postRequest;
    StringBuilder picUrlBuilder;

    public void postReply(CommunityPostRequest communityPostRequest,
                          ArrayList<LocalMedia> selectList, int pos) {
        logDebug("postReply");
        mediaList = selectList;
        postRequest = communityPostRequest;
        replyTarget = pos;
        // A new builder for each reply, so URLs from an earlier reply are not sent again.
        picUrlBuilder = new StringBuilder();
        // With no pictures the reply goes out at once; otherwise the upload chain starts at the
        // first picture.
        if (selectList != null && selectList.size() > 0) {
            uploadPictures(0);
        } else {
            submitReply(pos);
        }
    }

    // Uploads the pictures one after another (at most three), then sends the reply.
    // On the main thread the encoding and upload are moved to a worker thread.
    private void uploadPictures(int index) {
        // The image file is Base64 encoded here, so on the main thread the work runs on a new
        // thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PostPicture communityPostPicture = new PostPicture();
                    // The path from getCompressPath() is used when not empty, otherwise getPath()
                    // supplies the path to encode.
                    String compressPath = mediaList.get(index).getCompressPath();
                    communityPostPicture.setPostsPicture(ImageUtils
                            .encodeImageToBase64(TextUtils.isEmpty(compressPath) ? mediaList.get(index).getPath() : compressPath));
                    // observeOn(Schedulers.io()) delivers the result on an IO thread, so the next
                    // uploadPictures call takes the else branch and starts no further thread.
                    api.uploadPicture(communityPostPicture)
                            .observeOn(Schedulers.io())
                            .subscribe(new BaseObserver(BbsDetailPresenter.this, index) {
                                @Override
                                public void onSuccess(Object o) {
                                    onPictureUploaded((PictureInfo) o);
                                }

                                public void onPictureUploaded(PictureInfo uploadResult) {
                                    // URLs are joined with commas: two pictures give "u0" and then
                                    // "u0,u1".
                                    if (index != 0) {
                                        picUrlBuilder.append(",");
                                    }
                                    picUrlBuilder.append(uploadResult.getPictureUrl());
                                    // Stops after the last picture or after index 2, so at most
                                    // three are uploaded; with five pictures the reply carries the
                                    // first three URLs.
                                    if (index == mediaList.size() - 1 || index == 2) {
                                        submitReply(replyTarget);
                                    } else {
                                        uploadPictures(index + 1);
                                    }
                                }
                            });
                }
            }).start();
        } else {
            // Off the main thread the same steps run on the current thread.
            PostPicture communityPostPicture = new PostPicture();
            String compressPath = mediaList.get(index).getCompressPath();
            communityPostPicture.setPostsPicture(ImageUtils
                    .encodeImageToBase64(TextUtils.isEmpty(compressPath) ? mediaList.get(index).getPath() : compressPath));
            api.uploadPicture(communityPostPicture)
                    .observeOn(Schedulers.io())
                    .subscribe(new BaseObserver(BbsDetailPresenter.this, index) {
                        @Override
                        public void onSuccess(Object o) {
                            onPictureUploaded((PictureInfo) o);
                        }

                        public void onPictureUploaded(PictureInfo uploadResult) {
                            if (index != 0) {
                                picUrlBuilder.append(",");
                            }
                            picUrlBuilder.append(uploadResult.getPictureUrl());
                            if (index == mediaList.size() - 1 || index == 2) {
                                submitReply(replyTarget);
                            } else {
                                uploadPictures(index + 1);
                            }
                        }
                    });
        }
    }

    private void submitReply(int pos) {
        // pictureUrls is set only when an upload produced text, so a reply without pictures keeps
        // the request's own value.
        if (picUrlBuilder != null && picUrlBuilder.toString().length() > 0) {
            postRequest.pictureUrls = picUrlBuilder.toString();
        }
        // The reply target from postReply serves as this request's id.
        api.insertUserComment(postRequest).subscribe(new BaseObserver(this, pos) {
            @Override
            public void onSuccess(Object o) {
                handleReplySent((String) o);
            }

            public void handleReplySent(String resp) {
                detailView.onReplySuccess();
            }
        });
    }

    private void logDebug(String s) {
        Logger.debugWithTag("postR", s);
    }
}
