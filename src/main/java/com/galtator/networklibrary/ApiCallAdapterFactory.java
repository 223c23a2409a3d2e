package com.galtator.networklibrary;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a service method return ApiResult<T> itself: the call runs on the caller's thread, and a failed
 * or empty response becomes an ApiResult whose code is not SUCCESS_CODE. Other return types go to the
 * next factory.
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != ApiResult.class) {
            return null;
        }
        return new CallAdapter<ApiResult<?>, ApiResult<?>>() {
            @Override
            public Type responseType() {
                return returnType;
            }

            @Override
            public ApiResult<?> adapt(Call<ApiResult<?>> call) {
                ApiResult<?> result = new ApiResult<>();
                try {
                    Response<ApiResult<?>> response = call.execute();
                    if (response.isSuccessful() && response.body() != null) {
                        return response.body();
                    }
                    result.setCode(response.code());
                    result.setMsg(response.message());
                } catch (IOException e) {
                    result.setCode(ApiResult.NEW_WORK_ERROR);
                    result.setMsg(String.valueOf(e.getMessage()));
                }
                return result;
            }
        };
    }
}
