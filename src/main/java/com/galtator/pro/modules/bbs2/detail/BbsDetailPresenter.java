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
    private BbsDetailContract.DetailView view3;
    private BbsDetailContract.DetailApi api;
    /**
     * Reply target position saved by postReply, used when the reply is sent after the last picture
     * upload.
     */
    int replyTarget;
    /**
     * Written inside the flatMap of submitWithUpload and read in its observer, so it holds the
     * result of the latest such call.
     */
    BbsPostsWrapper uploadInfo;

    public BbsDetailPresenter(BbsDetailContract.DetailApi api, BbsDetailContract.DetailView view) {
        this.view3 = view;
        this.api = api;
    }

    public void reportComment(long commentId) {
        PostDetailOpenedRequest reportCommentBody = new PostDetailOpenedRequest();
        reportCommentBody.setPostId(commentId);
        api.reportCommentRequest(reportCommentBody).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handleReport((String) o);
            }

            public void handleReport(String resp) {

            }
        });
    }

    public void deletePost(PostLookTimeRequest deletePostRequest) {
        api.deletePostRequest(deletePostRequest).subscribe(new BaseObserver(this, 1L) {
            @Override
            public void onSuccess(Object o) {
                handleDeleted((String) o);
            }

            public void handleDeleted(String resp) {
                view3.onPostDeleted();
            }
        });
    }

    public void updateTags(long postId, long[] positionIds, long requestId) {
        ReqPostPosition reqPostPosition = new ReqPostPosition();
        reqPostPosition.setPostId(postId);
        reqPostPosition.setPositionIds(positionIds);
        api.updateTagsRequest(reqPostPosition).subscribe(new BaseObserver(this, requestId) {
            @Override
            public void onSuccess(Object o) {
                handleTagsUpdated((String) o);
            }

            public void handleTagsUpdated(String resp) {
                view3.onTagsUpdated();
            }
        });
    }

    public void loadUserInfo() {
        api.fetchUserInfo().subscribe(new BaseObserver(this, 0L) {
            @Override
            public void onSuccess(Object o) {
                handleUserInfo((LookPointInfo) o);
            }

            public void handleUserInfo(LookPointInfo lookPoint) {
                view3.showUserInfo(lookPoint);
            }
        });
    }

    /**
     * Requests the upload info first and the post detail after it, then gives the view both
     * results together.
     */
    public void submitWithUpload(PostIdRequest postIdRequest, PostCommentListRequest request) {
        api.fetchUploadToken(postIdRequest).flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return loadDetailAfterUpload((BbsPostsWrapper) o);
            }

            public Observable<CommentListResponse> loadDetailAfterUpload(BbsPostsWrapper uploadInfo) {
                BbsDetailPresenter.this.uploadInfo = uploadInfo;
                return api.fetchPostDetail(request);
            }
        }).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handlePostDetail((CommentListResponse) o);
            }

            public void handlePostDetail(CommentListResponse detail) {
                view3.showUploadResult(uploadInfo, detail);
            }
        });
    }

    public void loadPostDetail(PostCommentListRequest request) {
        api.fetchPostDetail(request).subscribe(new BaseObserver(this) {
            @Override
            public void onSuccess(Object o) {
                handleDetail((CommentListResponse) o);
            }

            public void handleDetail(CommentListResponse detail) {
                view3.showPostDetail(detail);
            }
        });
    }

    public void loadPostDetailAt(PostCommentListRequest request, long requestId) {
        api.fetchPostDetail(request).subscribe(new BaseObserver(this, requestId) {
            @Override
            public void onSuccess(Object o) {
                handleDetail((CommentListResponse) o);
            }

            public void handleDetail(CommentListResponse detail) {
                view3.showPostDetail(detail);
            }
        });
    }

    /**
     * State for one reply: postReply resets it, so a second reply started before uploads finish
     * overwrites it.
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
        picUrlBuilder = new StringBuilder();
        // With pictures, the reply is sent only after the last upload succeeds; with none or a
        // null list it is sent at once.
        if (selectList != null && selectList.size() > 0) {
            uploadPictures(0);
        } else {
            submitReply(pos);
        }
    }

    // Uploads the pictures one after another (at most three), then sends the reply.
    // On the main thread the encoding and upload are moved to a worker thread.
    private void uploadPictures(int index) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PostPicture communityPostPicture = new PostPicture();
                    // The path from ॱ() is used when not empty, otherwise ˊ() supplies the path to
                    // encode.
                    String compressPath = mediaList.get(index).ॱ();
                    communityPostPicture.setPostsPicture(ImageUtils
                            .encodeImageToBase64(TextUtils.isEmpty(compressPath) ? mediaList.get(index).ˊ() : compressPath));
                    api.uploadPicture(communityPostPicture)
                            .observeOn(Schedulers.io())
                            .subscribe(new BaseObserver(BbsDetailPresenter.this, index) {
                                @Override
                                public void onSuccess(Object o) {
                                    onPictureUploaded((PictureInfo) o);
                                }

                                public void onPictureUploaded(PictureInfo uploadResult) {
                                    // Builds a comma-separated URL list, for example three uploads
                                    // give "u1,u2,u3".
                                    if (index != 0) {
                                        picUrlBuilder.append(",");
                                    }
                                    picUrlBuilder.append(uploadResult.getPictureUrl());
                                    // Stops after the last picture or after index 2, so at most
                                    // three pictures are uploaded even if more are selected.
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
            PostPicture communityPostPicture = new PostPicture();
            String compressPath = mediaList.get(index).ॱ();
            communityPostPicture.setPostsPicture(ImageUtils
                    .encodeImageToBase64(TextUtils.isEmpty(compressPath) ? mediaList.get(index).ˊ() : compressPath));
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
        // pictureUrls is set only when at least one upload gave a URL; otherwise the request keeps
        // the value it came with.
        if (picUrlBuilder != null && picUrlBuilder.toString().length() > 0) {
            postRequest.pictureUrls = picUrlBuilder.toString();
        }
        // The reply position is used as the request id.
        api.sendReply(postRequest).subscribe(new BaseObserver(this, pos) {
            @Override
            public void onSuccess(Object o) {
                handleReplySent((String) o);
            }

            public void handleReplySent(String resp) {
                view3.onReplySuccess();
            }
        });
    }

    private void logDebug(String s) {
        Logger.debugWithTag("postR", s);
    }
}
