/*
 * Builds the Retrofit service that subclasses use and runs their Rx requests, turning every
 * outcome into an ApiResult passed to a RequestCallback. createService must run first: it fetches
 * the subclass config, gives it to DesCrypto, and then builds the OkHttp client, whose
 * interceptors keep that same config. executeRequest subscribes on the IO scheduler and delivers
 * on the given scheduler, which is the main thread by default. Code 0 goes to onSuccess. Every
 * other result goes to onError, including transport failures, which are mapped to codes -2 or 1.
 */
package com.galtator.networklibrary;

import com.tencent.bugly.crashreport.CrashReport;
import com.galtator.utillibrary.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRepository {
    private final String tag = "DEBUG_CXD_" + BaseRepository.class.getSimpleName();
    /**
     * Assigned by createService before the client is built; the interceptors keep whatever
     * reference they were given when the builder was first made.
     */
    private NetworkConfig config;
    /**
     * Created once and cached, so later calls return the same builder with the same timeouts and
     * interceptors.
     */
    private OkHttpClient.Builder clientBuilder;

    public abstract NetworkConfig getConfig();

    public abstract void initConfig();


    /**
     * Each call rereads the config and builds a new Retrofit instance, but the OkHttp builder
     * comes from the first call.
     */
    public Retrofit createService() {
        config = getConfig();
        DesCrypto.setConfig(config);
        return buildService();
    }


    private Retrofit buildService() {

        // Retrofit asks call adapter factories in the order they were added, so the RxJava2
        // factory handles any return type it supports before ApiCallAdapterFactory is tried.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(buildClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create());
        return builder.build();
    }


    /*通过建造者设计模式，统一拦截请求，并对请求统一处理*/
    public OkHttpClient.Builder buildClientBuilder() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(60, TimeUnit.SECONDS);
            // The body-level logging interceptor is added only when debug logging is on. It is
            // added ahead of the retry and signature interceptors, and OkHttp runs application
            // interceptors in the order they were added.
            if (LogUtils.debugEnabled) {
            HttpFormatLoggingInterceptor interceptor = new HttpFormatLoggingInterceptor(new LogPrinter());
            interceptor.setLevel(HttpFormatLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(interceptor);
        }
        // 添加参数拦截器
        clientBuilder.addInterceptor(new RetryInterceptor(config, 2))
                .addInterceptor(new SignatureInterceptor(config));
        }
        return clientBuilder;
    }


    //处理自己的网络请求 Observable：被观察者【等于发送事件】
    public <T> void executeRequest(final RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable,
                                   Scheduler scheduler) {
        // Subscribing on the IO scheduler moves the blocking network call off the caller's thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)//最终拿结果回来的线程
                .subscribe(new Observer<ApiResult<T>>() {
                    // Kept so the subscription can be disposed once the stream reaches a terminal
                    // event.
                    Disposable currentDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        currentDisposable = disposable;
                        // The caller gets the Disposable and can cancel the request through it.
                        callback.onSubscribe(disposable);
                    }

                    @Override
                    public void onNext(ApiResult<T> result) {
                        LogUtils.info("TTT", "onNext--");
                        // A null result becomes a default ApiResult with code -1, which then falls
                        // through to onError.
                        if (result == null) {
                            result = new ApiResult<T>();
                        }
                        if (result.getCode() == 0) {
                            callback.onSuccess(result);
                        } else if (result.getCode() == 10505) {
                            callback.onError(result);
                        } else
                            callback.onError(result);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        //#备注 #故障 #网络请求接口异常 #处理
                        String clazzName = throwable.getClass().getName();
                        LogUtils.errorWithThrowable(tag, "onError: " + throwable.getMessage() + " clazzName " + clazzName, throwable);
                        // Throwables whose class is in java.net or javax.net, or whose name
                        // contains HttpException, count as transport failures. For example, a
                        // SocketTimeoutException while online gives code 1 with the failure
                        // message, and any such error with no network gives code -2 with "No
                        // network".
                        if (clazzName.startsWith("java.net") || clazzName.startsWith("javax.net") || clazzName.contains("HttpException")) {
                            boolean isOnline = NetworkHelper.getInstance().isNetworkAvailable();
                            ApiResult<T> apiResult = new ApiResult<>();
                            apiResult.setCode(1);
                            if (!isOnline) {
                                apiResult.setCode(-2);
                                apiResult.setMsg("No network");
                            } else apiResult.setMsg("加载失败！");//网络访问异常
                            callback.onError(apiResult);
                        } else {

                            // Any other throwable is reported to Bugly as a caught exception, then
                            // turned into the same code 1 result.
                            CrashReport.postCatchedException(throwable);
                            ApiResult<T> apiResult = new ApiResult<>();
                            apiResult.setCode(1);
                            apiResult.setMsg("加载失败！");
                            callback.onError(apiResult);
                        }
                        // The isDisposed check covers a caller who already cancelled through the
                        // Disposable it was handed in onSubscribe.
                        if (currentDisposable != null && !currentDisposable.isDisposed()) {
                            currentDisposable.dispose();
                            currentDisposable = null;
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (currentDisposable != null && !currentDisposable.isDisposed()) {
                            currentDisposable.dispose();
                            currentDisposable = null;
                        }

                    }
                });

    }

    public <T> void executeRequest(final RequestCallback<ApiResult<T>> callback, Observable<ApiResult<T>> observable) {
        // Delivers results on the Android main thread.
        executeRequest(callback, observable, AndroidSchedulers.mainThread());
    }

}
