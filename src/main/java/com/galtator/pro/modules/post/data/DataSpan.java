/*
 * Contract for a span that carries a link url.
 */
package com.galtator.pro.modules.post.data;

public interface DataSpan {
    String getUrl();
}
