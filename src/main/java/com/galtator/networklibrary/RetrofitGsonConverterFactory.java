/*
 * Plugs into Retrofit as a Converter.Factory that turns request objects into JSON bodies and
 * response bodies into typed objects through a Gson TypeAdapter. Request bodies come from
 * JsonSerializer.toJson and are labeled application/json in UTF-8. Response bodies are read whole
 * as UTF-8 and parsed as a JSONObject; the JSON handed to the adapter is either that text
 * unchanged or the "msg" string passed through NativeUtil.decryptData, chosen by
 * LogUtils.debugEnabled and the fields present. The static initializer loads the native-lib
 * library when the class is first initialized.
 */
package com.galtator.networklibrary;

import com.galtator.core.utils.NativeUtil;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.LogUtils;
import com.galtator.utillibrary.Logger;
import com.galtator.utillibrary.base.BaseApplication;

import io.reactivex.annotations.Nullable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

public class RetrofitGsonConverterFactory extends Converter.Factory {

    private static final String logTag = "DEBUG_CXD_" + RetrofitGsonConverterFactory.class.getSimpleName();

    public static RetrofitGsonConverterFactory createDefault() {
        return create(new Gson());
    }

    static {
        // Runs once per class load; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("native-lib");
    }

    public static RetrofitGsonConverterFactory create(Gson gson) {
        return new RetrofitGsonConverterFactory(gson);
    }

    private final Gson gson;

    private RetrofitGsonConverterFactory(Gson gson) {
        // Fails at creation so a null Gson surfaces here rather than on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Never returns null, so Retrofit uses this converter for every request body type it asks
        // about, whatever the annotations.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestConverter<>(gson, adapter);

    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Likewise accepts every response type, looking up the matching adapter from the shared
        // Gson.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get((type)));
        return new GsonResponseConverter<>(gson, adapter);

    }

    static public class GsonRequestConverter<T> implements Converter<T, RequestBody> {
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        public GsonRequestConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;

        }

        @Override
        public RequestBody convert(T value) throws IOException {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The media type is parsed on each call, and the body text is whatever
            // JsonSerializer.toJson produces for the value.
            RequestBody requestBody = RequestBody.create(mediaType, JsonSerializer.toJson(value));
            return requestBody;
        }
    }


    /**
     * Declared as an inner class so convert can reach the enclosing factory's Gson to build the
     * JsonReader.
     */
    public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        public GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // bytes() reads the whole body into memory before any parsing; the finally block
            // closes the body on every path, including failures.
            String originString = new String(value.bytes(), StandardCharsets.UTF_8);
            try {
                JSONObject originObject = new JSONObject(originString);
                Reader decryptReader;
                // In debug mode a payload with both "code" and "data" is parsed as is and logged;
                // any other shape must carry a string "msg", whose decoded form is logged and
                // parsed.
                if (LogUtils.debugEnabled) {
                    if (originObject.has("code") && originObject.has("data")) {
                        //正常返回
                        Logger.debugWithTag(logTag, "originString: " + originString);
                        decryptReader = toReader(originString);
                    } else {
                        String msgJson = originObject.getString("msg");
                        // new String without a charset turns the returned bytes into text using
                        // the platform default charset.
                        String decryptString = new String(NativeUtil.decryptData(BaseApplication.getInstance(), msgJson));
                        //debug 模式
                        Logger.debugWithTag(logTag, "decryptString: " + decryptString);
                        decryptReader = toReader(decryptString);
                    }
                } else {
                    // Outside debug mode every response must have a string "msg"; otherwise
                    // getString throws and the catch below rethrows it as an IOException.
                    String msgJson = originObject.getString("msg");
                    String decryptString = new String(NativeUtil.decryptData(BaseApplication.getInstance(), msgJson));
                    //release 模式
                    decryptReader = toReader(decryptString);
                }
                JsonReader jsonReader = RetrofitGsonConverterFactory.this.gson.newJsonReader(decryptReader);
                return adapter.read(jsonReader);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Failed to convert response body", e);
            } finally {
                value.close();
            }
        }

        private Reader toReader(String jsonStr) {
            return new StringReader(jsonStr);
        }
    }
}
