/*
 * Publishes a rich-text post, uploading any local pictures one at a time first. bindDraft and
 * bindPost store the title, blocks, pictures and type in fields, then start uploadPicture at index
 * 0 or go straight to publish. uploadPicture skips pictures that already have a url and calls
 * itself for the next index; after the last picture it calls publish. publish builds the request
 * from the fields and creates or updates the post depending on postId. savePost sends a separate
 * request with its own arguments.
 */
package unnamed;

import com.google.gson.Gson;
import android.os.Looper;
import android.text.TextUtils;

import com.galtator.pro.modules.mvp.BaseObserver;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.utils.ImageUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PostPresenter extends BasePresenter<PostContract.PostView> {
    private PostContract.PostView view;
    private PostContract.Model model;
    /**
     * The fields below are shared state set by the bind methods and read by uploadPicture and
     * publish, so they must be bound before either runs.
     */
    List<RichTextBlock> contentBlocks;
    ArrayList<RichTextSpanData> pictures;
    String postTitle;
    long postId;
    int postType;

    public PostPresenter(PostContract.Model model, PostContract.PostView view) {
        this.view = view;
        this.model = model;
    }

    /**
     * With three pictures where the first two already have urls, the calls run 0, 1, then 2
     * uploads and publishes; a single upload is in flight at a time.
     */
    private void uploadPicture(final int index) {
        String serverUrl = pictures.get(index).getUrl();
        if (!TextUtils.isEmpty(serverUrl)) {
            if (index == pictures.size() - 1) {
                publish();
            } else {
                uploadPicture(index + 1);
            }
            return;
        }
        // On the main thread the base64 encoding and the upload start run on a new thread;
        // elsewhere they run inline.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PostPicture postPicture = new PostPicture();
                    String imgData = ImageUtils.encodeImageToBase64(pictures.get(index).getLocalPath());
                    postPicture.setPostsPicture(imgData);
                    // observeOn(Schedulers.io()) runs onSuccess on an io thread, so the recursive
                    // call for the next picture takes the inline branch.
                    model.uploadPicture(postPicture).observeOn(Schedulers.io()).subscribe(new BaseObserver<PictureInfo>(PostPresenter.this, index) {

                        @Override
                        public void onSuccess(PictureInfo pictureInfo) {
                            // Records the server url on the picture entry, so a later pass skips
                            // this picture at the isEmpty check.
                            pictures.get(index).setUrl(pictureInfo.getPictureUrl());
                            if (index == pictures.size() - 1) {
                                publish();
                            } else {
                                uploadPicture(index + 1);
                            }
                        }
                    });
                }
            }).start();
        } else {
            PostPicture postPicture = new PostPicture();
            String imgData = ImageUtils.encodeImageToBase64(pictures.get(index).getLocalPath());
            postPicture.setPostsPicture(imgData);
            model.uploadPicture(postPicture).observeOn(Schedulers.io()).subscribe(new BaseObserver<PictureInfo>(this, index) {

                @Override
                public void onSuccess(PictureInfo pictureInfo) {
                    pictures.get(index).setUrl(pictureInfo.getPictureUrl());

                    if (index == pictures.size() - 1) {
                        publish();
                    } else {
                        uploadPicture(index + 1);
                    }
                }
            });
        }
    }

    /**
     * The postType argument is used instead of the field, and requestId goes to the observer.
     */
    public void loadRecommendedTitles(int postType, final int requestId) {
        PostTypeRequest postTypeRequest = new PostTypeRequest();
        postTypeRequest.setPostType(postType);
        model.loadRecommendedTitles(postTypeRequest).subscribe(new BaseObserver<RecommendedTitles>(this, requestId) {
            @Override
            public void onSuccess(RecommendedTitles titles) {
                view.showRecommendedTitles(titles);
            }
        });
    }

    /**
     * This request marks presentationType 2 and carries vote settings and flags, while publish
     * uses 1. The postId argument, not the field, chooses update when it is positive and create
     * otherwise.
     */
    public void savePost(long postId, String title, String content,
                         VoteSettings voteSettings, int showVoteResult, int showVoteStatus) {
        SavePostRequest postEntity = new SavePostRequest();
        postEntity.postContent = content;
        postEntity.postTitle = title;
        postEntity.postPosition = voteSettings;
        postEntity.presentationType = 2;
        postEntity.setShowVoteResult(showVoteResult);
        postEntity.setShowVoteStatus(showVoteStatus);
        if (postId > 0) {
            postEntity.postId = postId;
            model.updatePost(postEntity).subscribe(new BaseObserver<String>(this) {
                @Override
                public void onSuccess(String s) {
                    view.onPublished();
                }
            });
        } else {
            model.createPost(postEntity).subscribe(new BaseObserver<String>(this) {
                @Override
                public void onSuccess(String s) {
                    onCreated(s);
                }

                public void onCreated(String postId) {
                    view.onPublished();
                }
            });
        }
    }

    /**
     * postId is not touched here, so it keeps its earlier value: 0 on a new presenter, which makes
     * publish create a post.
     */
    public void bindDraft(String title, List<RichTextBlock> contentBlocks, ArrayList<RichTextSpanData> pictures, int postType) {
        this.contentBlocks = contentBlocks;
        this.pictures = pictures;
        this.postType = postType;
        postTitle = title;
        // A null or empty picture list skips uploading and publishes at once.
        if (this.pictures != null && this.pictures.size() > 0) {
            uploadPicture(0);
        } else {
            publish();
        }
    }

    public void bindPost(long postId, String title, List<RichTextBlock> contentBlocks, ArrayList<RichTextSpanData> pictures, int postType) {
        this.postId = postId;
        this.contentBlocks = contentBlocks;
        this.pictures = pictures;
        this.postType = postType;
        postTitle = title;
        if (this.pictures != null && this.pictures.size() > 0) {
            uploadPicture(0);
        } else {
            publish();
        }
    }

    /**
     * Makes one pass over all blocks: type 2 items add their url to a comma-separated list, and
     * other items feed a text summary capped at 100 characters. The full blocks, images included,
     * are serialized to JSON with Gson as the content.
     */
    void publish() {
        StringBuilder builder = new StringBuilder();
        SavePostRequest postEntity = new SavePostRequest();
        StringBuilder shortContent = new StringBuilder();
        int imageCount = 0;
        for (RichTextBlock b : contentBlocks) {
            if (b.spanDataList == null) {
                continue;
            }
            for (RichTextSpanData item : b.spanDataList) {
                if (item.getType() == 2) {
                    // A comma goes before every url after the first, so urls a and b give "a,b".
                    if (imageCount != 0) {
                        builder.append(",");
                    }
                    builder.append(item.getUrl());
                    imageCount++;
                    continue;
                }
                // the short content is capped at 100 characters
                int shortCount = shortContent.length();
                if (shortCount >= 100) {
                    continue;
                }
                String txt = item.getText();
                // With 95 characters stored and an 11-character text, 106 reaches the cap, so only
                // the first 5 characters are appended, giving exactly 100 and skipping every later
                // item. Below the cap a space is added, and because the sum is at most 99 the
                // result never passes 100.
                if (shortCount + txt.length() >= 100) {
                    shortContent.append(txt.substring(0, 100 - shortCount));
                } else {
                    shortContent.append(txt + " ");
                }
            }
        }
        postEntity.postType = postType;
        Gson jsonMapper = new Gson();
        postEntity.postContent = jsonMapper.toJson(contentBlocks);
        postEntity.postTitle = postTitle;
        postEntity.pictureUrls = builder.toString();
        // Newlines become spaces after the cap is applied, so the length stays the same.
        postEntity.shortContent = shortContent.toString().replace("\n", " ");
        postEntity.presentationType = 1;
        // A positive postId from bindPost updates that post; otherwise a new post is created. Both
        // paths call onPublished on success.
        if (postId > 0) {
            postEntity.postId = postId;
            model.updatePost(postEntity).subscribe(new BaseObserver<String>(this) {
                @Override
                public void onSuccess(String s) {
                    onUpdated(s);
                }

                public void onUpdated(String postId) {
                    view.onPublished();
                }
            });
        } else {
            model.createPost(postEntity).subscribe(new BaseObserver<String>(this) {
                @Override
                public void onSuccess(String s) {
                    onCreated(s);
                }

                public void onCreated(String postId) {
                    view.onPublished();
                }
            });
        }
    }
}
