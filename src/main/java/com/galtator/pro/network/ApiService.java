/*
 * Declares the server's HTTP API as a Retrofit interface: every method is a POST to a path
 * resolved against the client's base URL, and returns an RxJava Observable that yields one
 * ApiResult wrapping the typed payload. Methods with a @Body take an untyped Map, which the
 * configured converter serializes; in EventReporter these maps are the output of
 * DesCrypto.encryptWithTimestamp applied to JSON, not the raw fields. Methods without @Body send
 * no request content. Nothing goes over the network until the returned Observable is subscribed,
 * which EventReporter mostly does through ApiClient.subscribe with the io scheduler.
 */
package com.galtator.pro.network;

import com.galtator.networklibrary.ApiResult;
import com.galtator.pro.bean.AdConfig;
import com.galtator.pro.bean.UserBean;
import com.galtator.pro.bean.apkupdate.UpdateBean;
import com.galtator.pro.bean.rom.EnvironmentFlags;
import com.galtator.pro.bean.rom.RomUpdateList;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import unnamed.AppCommentInfo;
import unnamed.AppHomeData;
import unnamed.AppListResponse;
import unnamed.BbsCategoryList;
import unnamed.BbsPostsWrapper;
import unnamed.CommentListResponse;
import unnamed.CommentPage;
import unnamed.IntegralInitData;
import unnamed.LookPointInfo;
import unnamed.PictureInfo;
import unnamed.PostsPage;
import unnamed.VipInfo;
import unnamed.RecommendedTitles;
import unnamed.VotePermission;

/**
 * The paths have no leading slash, so Retrofit appends them to the base URL's path; a leading
 * slash would instead replace any path the base URL carries.
 */
public interface ApiService {

    /**
     * Takes no body, and the payload type is the nested AdConfig.AdListResult, so result data is
     * that list wrapper rather than an AdConfig.
     */
    @POST("api/ad/getConfig")
    Observable<ApiResult<AdConfig.AdListResult>> getAdConfig();

    /**
     * Answers with the same PostsPage type as getFirstPageList and getUserPostsList, so all three
     * lists can share one paging and display path.
     */
    @POST("bbs/bbsPosts/getPostsList")
    Observable<ApiResult<PostsPage>> getPostsList(@Body Map data);

    @POST("bbs/bbsPostsType/getBbsPostTypeList")
    Observable<ApiResult<BbsCategoryList>> getPostTypeList();

    @POST("bbs/bbsPostsType/getBbsPostRecommendTitle")
    Observable<ApiResult<RecommendedTitles>> getPostRecommendTitle(@Body Map data);

    @POST("bbs/bbsPosts/getFirstPageList")
    Observable<ApiResult<PostsPage>> getFirstPageList(@Body Map data);

    @POST("bbs/bbsPosts/getUserPostsList")
    Observable<ApiResult<PostsPage>> getUserPostsList(@Body Map data);

    /**
     * Takes no body; the server's answer arrives only as the VotePermission payload.
     */
    @POST("bbs/bbsPostsPosition/checkUserAllowVotePost")
    Observable<ApiResult<VotePermission>> checkAllowVotePost();

    /**
     * Write calls such as this one, savePosts, updatePosts and updatePostDetailCount yield a
     * String payload rather than a typed bean, so callers can read any reply only as text.
     */
    @POST("bbs/bbsPostsPosition/savePosition")
    Observable<ApiResult<String>> savePostPosition(@Body Map data);

    @POST("bbs/bbsPosts/savePosts")
    Observable<ApiResult<String>> savePosts(@Body Map data);

    @POST("bbs/bbsPosts/getPostsDetail")
    Observable<ApiResult<BbsPostsWrapper>> getPostsDetail(@Body Map data);

    @POST("bbs/bbsPosts/updatePostDetailCount")
    Observable<ApiResult<String>> updatePostDetailCount(@Body Map data);

    @POST("bbs/bbsPosts/updatePosts")
    Observable<ApiResult<String>> updatePosts(@Body Map data);

    /**
     * The picture travels inside the ordinary Map body, not as a multipart part, so whatever the
     * map holds must be something the converter can serialize.
     */
    @POST("bbs/bbsPostsPicture/uploadPicture")
    Observable<ApiResult<PictureInfo>> uploadPicture(@Body Map data);

    /*********************帖子评论********************************************/
    @POST("bbs/bbs/getUserCommentList")
    Observable<ApiResult<CommentListResponse>> getUserComments(@Body Map data);

    @POST("bbs/bbs/insertUserComment")
    Observable<ApiResult<String>> insertUserComment(@Body Map data);

    /**
     * This call, getAppByType, getFrontPageAppList and getLikeApp all share AppListResponse, so
     * one list handler can serve each of them.
     */
    @POST("api/appList/getRecommendApp")
    Observable<ApiResult<AppListResponse>> getRecommendApp(@Body Map data);

    @POST("api/appList/getFrontPage")
    Observable<ApiResult<AppHomeData>> getFrontPage(@Body Map data);

    /**
     * Unlike its sibling list calls this declares Object as the payload, so the converter decides
     * the runtime type and callers must inspect it before use.
     */
    @POST("api/appList/getToolAppList")
    Observable<ApiResult<Object>> getToolAppList(@Body Map data);

    @POST("api/appList/getAppByAppType")
    Observable<ApiResult<AppListResponse>> getAppByType(@Body Map data);

    @POST("api/appList/getFrontPageAppList")
    Observable<ApiResult<AppListResponse>> getFrontPageAppList(@Body Map data);

    @POST("api/appList/getLikeApp")
    Observable<ApiResult<AppListResponse>> getLikeApp(@Body Map data);

    @POST("api/appDetail/getDetailByAppId")
    Observable<ApiResult<AppCommentInfo>> getAppDetail(@Body Map data);

    /**
     * Saving a comment sits under the login/ prefix while reading comments through getAppComments
     * sits under api/.
     */
    @POST("login/appComment/saveComment")
    Observable<ApiResult<String>> saveComment(@Body Map data);

    @POST("api/appComment/getList")
    Observable<ApiResult<CommentPage>> getAppComments(@Body Map data);

    @POST("api/channel/getConfig")
    Observable<ApiResult<VipInfo>> getChannelConfig();

    /**
     * 用户登录
     */
    @POST("login/user/login")
    Observable<ApiResult<UserBean>> login(@Body Map data);

    /**
     * 用户注册
     */
    @POST("login/user/register")
    Observable<ApiResult<UserBean>> register(@Body Map data);

    /**
     * 发送邮箱
     */
    @POST("login/email/emailSend")
    Observable<ApiResult<Void>> sendEmail(@Body Map data);

    /**
     * 发送短信验证码
     */
    @POST("login/sms/smsSend")
    Observable<ApiResult<Void>> sendSmsCode(@Body Map data);

    /**
     * 校验手机号码;
     */
    @POST("login/user/checkMobile")
    Observable<ApiResult<Void>> checkMobile(@Body Map data);

    /**
     * Password and account calls here return a full UserBean payload rather than Void, like login
     * and register.
     */
    @POST("login/user/updatePassword")
    Observable<ApiResult<UserBean>> updatePassword(@Body Map data);

    /**
     * 用户登录(微信)
     */
    @POST("login/weixin/login")
    Observable<ApiResult<UserBean>> weixinLogin(@Body Map data);

    @POST("login/weixin/bindMobilePhone")
    Observable<ApiResult<UserBean>> bindWeixinMobile(@Body Map data);

    /**
     * Takes no body and has a Void payload, so the login state is reported only through the
     * ApiResult status.
     */
    @POST("login/weixin/checkLogin")
    Observable<ApiResult<Void>> checkWeixinLogin();

    @POST("login/weixin/checkBindMobilePhone")
    Observable<ApiResult<Void>> checkWeixinBindMobile(@Body Map data);

    @POST("login/user/checkLogin")
    Observable<ApiResult<UserBean>> checkLogin(@Body Map data);

    @POST("login/user/destroyMobilePhone")
    Observable<ApiResult<Void>> destroyMobilePhone(@Body Map data);

    /**
     * The check sends no body whereas destroyMobilePhone needs one; both answer only through the
     * ApiResult status.
     */
    @POST("login/user/checkDestroyMobilePhone")
    Observable<ApiResult<Void>> checkDestroyMobilePhone();

    @POST("login/user/addNewPassword")
    Observable<ApiResult<UserBean>> addNewPassword(@Body Map data);

    @POST("login/user/updateRetPassword")
    Observable<ApiResult<UserBean>> updateRetPassword(@Body Map data);


    /**
     * 退出登录
     */
    @POST("login/user/quitLogin")
    Observable<ApiResult<Void>> quitLogin(@Body Map data);

    /**
     * 事件上报
     */
    @POST("event/event/sendMessage")
    Observable<ApiResult<Void>> sendEvent(@Body Map data);

    /**
     * rom启动时间上报
     */
    @POST("event/romStartTime/sendMessage")
    Observable<ApiResult<String>> sendRomStartTime(@Body Map data);

    /**
     * Returns the outcome as a String, whereas checkPostPointGet in the same userPoints group
     * returns a typed LookPointInfo.
     */
    @POST("login/userPoints/lookPostsGetPoints")
    Observable<ApiResult<String>> lookPostsGetPoints(@Body Map data);

    /**
     * rom使用时间上报
     */
    @POST("event/romUseTime/sendMessage")
    Observable<ApiResult<Void>> sendRomUseTime(@Body Map data);

    /**
     * 订单来源
     */
    @POST("event/orderEntrance/sendMessage")
    Observable<ApiResult<Void>> sendOrderEntrance(@Body Map data);

    /**
     * 注册来源
     */
    @POST("event/userRegisterTrail/sendMessage")
    Observable<ApiResult<Void>> sendRegisterTrail(@Body Map data);

    @POST("api/version/updateVersion")
    Observable<ApiResult<UpdateBean>> updateVersion();

    @POST("api/activationCode/activation")
    Observable<ApiResult<Void>> activate(@Body Map data);

    /**
     * Target of EventReporter.reportRomEventWithCourse, whose map carries romEventType, systemId,
     * romVersion and courseName before encryption.
     */
    @POST("event/romEvent/sendMessage")
    Observable<ApiResult<Void>> sendRomEvent(@Body Map data);

    @POST("api/systemRom/getOnOff")
    Observable<ApiResult<EnvironmentFlags>> getRomOnOff(@Body Map data);

    @POST("login/user/feedback")
    Observable<ApiResult<Void>> feedback(@Body Map data);

    @POST("login/uuid/saveUuid")
    Observable<ApiResult<Void>> saveUuid();

    @POST("login/userInfo/getInfo")
    Observable<ApiResult<UserBean>> getUserInfo();

    @POST("login/userInfo/update")
    Observable<ApiResult<UserBean>> updateUserInfo(@Body Map data);

    /**
     * 保存错误日志
     */
    @POST("gather/logError/save")
    Observable<ApiResult<Void>> saveLogError(@Body Map data);

    /**
     * rom应用事件
     */
    @POST("event/romApp/sendMessage")
    Observable<ApiResult<Void>> sendRomApp(@Body Map data);

    /**
     * 上传手机内应用列表
     */
    @POST("event/userPhoneApp/sendMessage")
    Observable<ApiResult<Void>> sendUserPhoneApp(@Body Map data);

    /**
     * rom内应用安装
     */
    @POST("event/romInstallApp/sendMessage")
    Observable<ApiResult<Void>> sendRomInstallApp(@Body Map data);

    /**
     * Target of EventReporter.reportRomDownload; the parameter is named param but receives the
     * same kind of encrypted map as the other event calls.
     */
    @POST("event/romLead/sendMessage")
    Observable<ApiResult<Void>> sendRomLead(@Body Map param);

    /**
     * Rom 远程下载
     */
    @POST("event/romRemoteDownload/sendMessage")
    Observable<ApiResult<Void>> sendRomRemoteDownload(@Body Map data);

    /**
     * 应用事件
     */
    @POST("event/app/sendMessage")
    Observable<ApiResult<Void>> sendAppEvent(@Body Map data);

    /**
     * 保存签到
     */
    @POST("login/userPoints/saveSign")
    Observable<ApiResult<String>> saveSign();

    /**
     * Reads the sign-in configuration as IntegralInitData, while saveSign takes no body and
     * returns only a String.
     */
    @POST("login/userPoints/getUserSignConfig")
    Observable<ApiResult<IntegralInitData>> getUserSignConfig();

    /**
     * 拉取rom列表
     */
    @POST("api/romVersion/update")
    Observable<ApiResult<RomUpdateList>> updateRomVersion(@Body Map data);

    /**
     * 查看帖子获取积分
     */
    @POST("login/userPoints/checkUserLookPostGetPoint")
    Observable<ApiResult<LookPointInfo>> checkPostPointGet();

    /**
     * 上报rom实例数
     */
    @POST("event/romCount/sendMessage")
    Observable<ApiResult<Void>> sendRomCount(@Body Map data);

    /**
     * 兑换积分
     */
    @POST("login/userPoints/exchangePoints")
    Observable<ApiResult<UserBean>> exchangePoints(@Body Map data);

}
