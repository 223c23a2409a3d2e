/*
 * Holds the outcome of an HTTP call as public mutable fields: the status code, the response body
 * text and an optional error callback.
 */
package com.pingplusplus.android;

import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 包含 statusCode、content 和 error。
 */
public final class HttpResult {
    @JvmField
    public int statusCode;
    @JvmField
    @NotNull public String responseBody;
    @JvmField
    @Nullable public ResponseCallback error;

    /**
     * The header map is accepted but not stored; error may be null.
     */
    public HttpResult(int statusCode, @NotNull String responseBody,
                       @Nullable Map<String, ? extends List<String>> header,
                       @Nullable ResponseCallback error) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.error = error;
    }

}
