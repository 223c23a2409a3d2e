/*
 * Abstract factory for a Retrofit instance whose OkHttp client adds logging, header and
 * query-parameter interceptors, plus a helper that runs an Observable of CommonResult and reports
 * its outcome to an HttpCallBack. Subclasses supply the NetworkConfig. getRetrofit reads it,
 * passes it to HttpUtils, and builds the client and Retrofit from it. doRequestTORedFinger
 * subscribes on the io scheduler and delivers on the given scheduler, the main thread by default.
 * It treats code 0 as success and any other code as failure, and turns network errors into a
 * failure result.
 */
package com.galtator.networklibrary;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.utillibrary.Log;
import com.galtator.utillibrary.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 获取retrofit的service类
 */

abstract public class ApiManager {
    private NetworkConfig netWorkConfig;
    private OkHttpClient.Builder mBuilder;
    private final String TAG = "DEBUG_DEV_" + ApiManager.class.getSimpleName();

    abstract public NetworkConfig getNetWorkConfig();

    public abstract void init();

    public ApiManager() {
    }

    public Retrofit getRetrofit() {
        // Must run before initService, because the base URL and the interceptors read
        // netWorkConfig. Each call reads the config again.
        netWorkConfig = getNetWorkConfig();
        HttpUtils.initConfig(netWorkConfig);
        return initService();

    }

    private Retrofit initService() {
        return new Retrofit.Builder()
                .baseUrl(netWorkConfig.getBaseUrl())
                .client(createBuilder().build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(RetrofitGsonConverterFactory.createDefault())
                .build();
    }

    public OkHttpClient.Builder createBuilder() {
        // Made on the first call with 60-second connect, read and write timeouts and retry on
        // connection failure; later calls reuse the same builder.
        if (mBuilder == null)
            mBuilder = new OkHttpClient.Builder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS);
        mBuilder.interceptors().clear();
        // Added before the header and parameter interceptors, so it runs first and logs the
        // request before they add to it.
        if (LogUtils.debugEnabled) {
            HttpFormatLoggingInterceptor loggingInterceptor = new HttpFormatLoggingInterceptor(new HttpFormatLogger());
            loggingInterceptor.setLevel(HttpFormatLoggingInterceptor.Level.BODY);
            mBuilder.addInterceptor(loggingInterceptor);
        }
        mBuilder.addInterceptor(new RequestHeaderIntercept(netWorkConfig, 2))
                .addInterceptor(new AddQueryParameterInterceptor(netWorkConfig));
        return mBuilder;
    }

    public <T> void doRequestTORedFinger(final HttpCallBack<CommonResult<T>> callBack,
                                         final Observable<CommonResult<T>> mObservable) {
        doRequestTORedFinger(callBack, mObservable, AndroidSchedulers.mainThread());
    }

    public <T> void doRequestTORedFinger(final HttpCallBack<CommonResult<T>> callBack,
                                         final Observable<CommonResult<T>> mObservable, Scheduler handlerTread) {
        Observable<CommonResult<T>> subscribe = mObservable.subscribeOn(Schedulers.io());
        subscribe.observeOn(handlerTread)
                .subscribe(new Observer<CommonResult<T>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Hands the Disposable to the callback so its owner can cancel the
                        // request; for example, BaseHttpCallBack adds it to its presenter's set.
                        callBack.addDisposable(d);
                    }

                    @Override
                    public void onNext(CommonResult<T> t) {
                        Log.i("TTT", "onNext--");
                        // A null result is replaced by an empty CommonResult before its code is
                        // checked.
                        if (t == null) {
                            t = new CommonResult<>();
                        }
                        // Only code 0 counts as success. Every other code, 10505 included, goes to
                        // failure with the server's result.
                        if (t.getCode() == 0) {
                            callBack.success(t);
                        } else if (t.getCode() == 10505){
                            callBack.failure(t);
                        } else {
                            callBack.failure(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String clazzName = e.getClass().getName();
                        Log.e(TAG, ("onError: " + e.getMessage() + " clazzName " + clazzName), e);
                        // Errors judged network-related by class name, meaning anything from
                        // java.net or javax.net or any HttpException, become a failure result. The
                        // code is -2 with No network when NetworkHelper reports no connection, and
                        // 1 otherwise. Any other error is reported to the crash service and also
                        // becomes a failure result with code 1.
                        if (clazzName.startsWith("java.net") || clazzName.startsWith("javax.net")
                                || clazzName.contains("HttpException")) {
                            boolean netWorkAvailable = NetworkHelper.get().isNetWorkAvailable();
                            CommonResult<T> tCommonResult = new CommonResult<>();
                            tCommonResult.setCode(1);
                            if (!netWorkAvailable) {
                                tCommonResult.setCode(-2);
                                tCommonResult.setMessage("No network");
                            } else
                                tCommonResult.setMessage("加载失败！");
                            callBack.failure(tCommonResult);
                        } else {
                            CrashReport.postCatchedException(e);
                            CommonResult<T> tCommonResult = new CommonResult<>();
                            tCommonResult.setCode(1);
                            tCommonResult.setMessage("加载失败！");
                            callBack.failure(tCommonResult);
                        }
                        // Drops the local handle after the terminal event. The callback may still
                        // hold the same Disposable in its own set.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    /**
     * Calls the callback's start on the subscribing thread, emits one empty string and completes.
     * A null callback just skips start.
     */
    private Observable<String> start(final HttpCallBack callBack) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (callBack != null)
                    callBack.start();
                e.onNext("");
                e.onComplete();
            }
        });
    }

}
