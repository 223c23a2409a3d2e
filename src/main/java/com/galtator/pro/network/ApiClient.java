/*
 * Wraps the networking library's repository as a lazily created singleton that exposes one
 * Observable-returning method per remote call. initConfig builds the static apiService from
 * createService(), and getConfig supplies a BbsDetailModel as the library's NetworkConfig. Each
 * request method that takes a request object turns it into a map with toRequestMap; five methods
 * take no arguments. Each method then composes SchedulerUtils.applySchedulers and
 * RxUtils.unwrapResponse and returns the Observable without subscribing. The generic overloads
 * near the top forward a callback and an ApiResult observable to the inherited executeRequest, one
 * of them with a Scheduler.
 */
package com.galtator.pro.network;

import com.galtator.networklibrary.ApiResult;
import com.galtator.networklibrary.BaseRepository;
import com.galtator.networklibrary.NetworkConfig;
import com.galtator.networklibrary.RequestCallback;
import com.galtator.pro.bean.UserBean;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import unnamed.AccountUpdateRequest;
import unnamed.AppListRequest;
import unnamed.AppCommentRequest;
import unnamed.AppDetailRequest;
import unnamed.CommentQuery;
import unnamed.CommunityPostRequest;
import unnamed.SavePostRequest;
import unnamed.PostAuditQuery;
import unnamed.PostCommentListRequest;
import unnamed.PostIdRequest;
import unnamed.PostLookTimeRequest;
import unnamed.PostTypeRequest;
import unnamed.ExchangeRequest;
import unnamed.ReqPostPosition;
import unnamed.ReqSendRomUserTime;
import unnamed.RomStartRequest;
import unnamed.PostDetailCountRequest;
import unnamed.NewPasswordRequest;
import unnamed.CommentListResponse;
import unnamed.LookPointInfo;
import unnamed.PictureInfo;
import unnamed.IntegralInitData;
import unnamed.RxUtils;
import unnamed.SchedulerUtils;
import unnamed.CommentPage;
import unnamed.PostPicture;
import unnamed.AppListResponse;
import unnamed.AppHomeData;
import unnamed.AppCommentInfo;
import unnamed.PostsPage;
import unnamed.BbsPostsWrapper;
import unnamed.BbsCategoryList;
import unnamed.RecommendedTitles;
import unnamed.VotePermission;

/**
 * 网络接口的单例仓库，每个方法对应一个接口请求。
 */
public class ApiClient extends BaseRepository {

    /**
     * Held in a static field once getInstance creates it.
     */
    private static ApiClient instance;

    /**
     * Static, so every instance shares it; it is assigned in initConfig and used by every request
     * method below.
     */
    public static ApiService apiService;

    public static ApiClient getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private ApiClient() {
    }

    @Override
    public void initConfig() {
        // Builds the service implementation from the inherited createService(); the request
        // methods below dereference apiService, so this must run before any of them.
        apiService = createService().create(ApiService.class);
    }

    @Override
    public NetworkConfig getConfig() {
        // Returns a new BbsDetailModel on every call rather than a cached one.
        return new BbsDetailModel();
    }

    /** The callers' names for executeRequest. */
    public <T> void subscribe(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        // subscribe, request, execute, post and enqueue all make this same call with no other
        // difference.
        executeRequest(callback, observable);
    }

    public <T> void request(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        executeRequest(callback, observable);
    }

    public <T> void execute(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        executeRequest(callback, observable);
    }

    public <T> void post(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        executeRequest(callback, observable);
    }

    public <T> void enqueue(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        executeRequest(callback, observable);
    }

    public <T> void subscribe(RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable, Scheduler scheduler) {
        // The only overload that passes a Scheduler through to executeRequest.
        executeRequest(callback, observable, scheduler);
    }

    /**
     * Every method follows one pattern: the request becomes a map, schedulers are applied, then
     * the response is unwrapped. Each method is named after the apiService call it makes, except
     * the points-to-VIP calls fetchVersion, fetchSettings and fetchProfile.
     */
    public Observable<UserBean> updateRetPassword(AccountUpdateRequest request) {
        // toRequestMap is called when this method runs, not when the Observable is subscribed.
        return apiService.updateRetPassword(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers()) // 调度器
                .compose(RxUtils.unwrapResponse()); // 响应解包
    }

    /**
     * Same UserBean result as updateRetPassword, but built from a NewPasswordRequest.
     */
    public Observable<UserBean> addNewPassword(NewPasswordRequest request) {
        return apiService.addNewPassword(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * AppListRequest is shared by this and the next four methods; only this one unwraps to
     * AppHomeData, the others to AppListResponse.
     */
    public Observable<AppHomeData> getFrontPage(AppListRequest request) {
        return apiService.getFrontPage(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Takes an AppDetailRequest but unwraps to AppCommentInfo.
     */
    public Observable<AppCommentInfo> getAppDetail(AppDetailRequest request) {
        return apiService.getAppDetail(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<AppListResponse> getAppByType(AppListRequest request) {
        return apiService.getAppByType(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<AppListResponse> getRecommendApp(AppListRequest request) {
        return apiService.getRecommendApp(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<AppListResponse> getLikeApp(AppListRequest request) {
        return apiService.getLikeApp(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<AppListResponse> getFrontPageAppList(AppListRequest request) {
        return apiService.getFrontPageAppList(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Unwraps to a CommentPage built from the CommentQuery map.
     */
    public Observable<CommentPage> getAppComments(CommentQuery request) {
        return apiService.getAppComments(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Emits the unwrapped String result of sending an AppCommentRequest.
     */
    public Observable<String> saveComment(AppCommentRequest request) {
        return apiService.saveComment(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * The PostPicture is sent as a request map like every other body here, and the result unwraps
     * to PictureInfo.
     */
    public Observable<PictureInfo> uploadPicture(PostPicture request) {
        return apiService.uploadPicture(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * savePosts saves a post and updatePosts updates one. Both take a SavePostRequest.
     */
    public Observable<String> savePosts(SavePostRequest request) {
        // Both return Observable<String> and differ only in the apiService method called.
        return apiService.savePosts(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }


    /**
     * Takes no request object, so no map is built; the service call has no arguments.
     */
    public Observable<BbsCategoryList> getPostTypeList() {
        return apiService.getPostTypeList()
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * getFirstPageList, getPostsList and getUserPostsList all take a PostAuditQuery but hit three
     * different list endpoints.
     */
    public Observable<PostsPage> getFirstPageList(PostAuditQuery request) {
        // All three unwrap to PostsPage.
        return apiService.getFirstPageList(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Same query type and PostsPage result as getFirstPageList, through a different service
     * method.
     */
    public Observable<PostsPage> getPostsList(PostAuditQuery request) {
        return apiService.getPostsList(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Same request type and String result as savePosts, through apiService.updatePosts.
     */
    public Observable<String> updatePosts(SavePostRequest request) {
        return apiService.updatePosts(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * A CommunityPostRequest goes to insertUserComment, and the result unwraps to String.
     */
    public Observable<String> insertUserComment(CommunityPostRequest request) {
        return apiService.insertUserComment(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Unwraps to CommentListResponse, not the CommentPage type that getAppComments returns.
     */
    public Observable<CommentListResponse> getUserComments(PostCommentListRequest request) {
        return apiService.getUserComments(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * A PostIdRequest map goes in and a BbsPostsWrapper comes out.
     */
    public Observable<BbsPostsWrapper> getPostsDetail(PostIdRequest request) {
        return apiService.getPostsDetail(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * The third of the PostAuditQuery list calls, through apiService.getUserPostsList.
     */
    public Observable<PostsPage> getUserPostsList(PostAuditQuery request) {
        return apiService.getUserPostsList(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * String result from a PostDetailCountRequest map.
     */
    public Observable<String> updatePostDetailCount(PostDetailCountRequest request) {
        return apiService.updatePostDetailCount(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Maps a PostTypeRequest and unwraps to RecommendedTitles.
     */
    public Observable<RecommendedTitles> getPostRecommendTitle(PostTypeRequest request) {
        return apiService.getPostRecommendTitle(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Sends a ReqPostPosition map and yields a String result.
     */
    public Observable<String> savePostPosition(ReqPostPosition request) {
        return apiService.savePostPosition(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    /**
     * Calls checkAllowVotePost and returns its VotePermission.
     */
    public Observable<VotePermission> checkAllowVotePost() {
        return apiService.checkAllowVotePost()
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<String> fetchVersion() {
        // Calls apiService.saveSign with no arguments; the unwrapped result is a String.
        return apiService.saveSign()
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<IntegralInitData> fetchSettings() {
        // Calls apiService.getUserSignConfig and unwraps to IntegralInitData.
        return apiService.getUserSignConfig()
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<LookPointInfo> checkPostPointGet() {
        // Takes no arguments and unwraps to LookPointInfo.
        return apiService.checkPostPointGet()
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<String> lookPostsGetPoints(PostLookTimeRequest request) {
        // Sends a PostLookTimeRequest map and yields a String result.
        return apiService.lookPostsGetPoints(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<UserBean> fetchProfile(ExchangeRequest request) {
        // Calls apiService.exchangePoints with an ExchangeRequest map and unwraps to UserBean, the
        // same type as the password calls.
        return apiService.exchangePoints(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    // 发送 Rom 启动时间
    public Observable<String> sendRomStartTime(RomStartRequest request) {
        // Emits the unwrapped String result for a RomStartRequest.
        return apiService.sendRomStartTime(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }

    public Observable<Void> sendRomUseTime(ReqSendRomUserTime request) {
        // Typed Void: since Void has no non-null value and RxJava 2 rejects null items,
        // subscribers can only react to completion or error.
        return apiService.sendRomUseTime(request.toRequestMap())
                .compose(SchedulerUtils.applySchedulers())
                .compose(RxUtils.unwrapResponse());
    }
}
