/*
 * Turns stored post content into an HTML string. The content is first parsed with Gson as a JSON
 * array of ViewItem, and each parsed item becomes one div. Text is escaped by withinStyle, and
 * link and image URLs by escapeAttribute. If parsing throws or yields no items, the whole content
 * is escaped as plain text instead. Input and output are both logged before returning.
 */
package com.galtator.pro.modules.resp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtator.utillibrary.DBLogUtil;

import java.util.ArrayList;

public class VtoHtml {
    public static String toHtml(String content) {
        StringBuilder html = new StringBuilder();
        ArrayList<ViewItem> viewItems = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds ViewItem
            // elements rather than generic maps.
            viewItems = gson.fromJson(content, new TypeToken<ArrayList<ViewItem>>() {
            }.getType());
        } catch (Exception e) {
            // Any parse failure is printed and swallowed. viewItems stays null, which sends the
            // content to the plain-text branch below.
            e.printStackTrace();
        }

        if (viewItems != null && viewItems.size() > 0) {

            for (ViewItem viewItem : viewItems) {
                // Every item opens a div, even when spanDataList is null or type is neither 1 nor
                // 2; such items yield an empty <div></div>.
                html.append("<div>");
                if (viewItem.spanDataList != null) {
                    if (viewItem.type == 1) {
                        for (SpanData spanData : viewItem.spanDataList) {
                            if (spanData.getType() == 0) {
                                html.append(withinStyle(spanData.content));
                            } else if (spanData.getType() == 1) {
                                // Both parts are escaped: a URL a"b becomes href="a&quot;b", and
                                // null link text gives an empty anchor.
                                html.append("<a href=\"").append(escapeAttribute(spanData.getUrl())).append("\">").append(spanData.content == null ? "" : withinStyle(spanData.content)).append("</a>");
                            }
                        }
                    } else if (viewItem.type == 2) {
                        // Only the first span of an image item is read; later spans are ignored.
                        SpanData spanData = viewItem.spanDataList.get(0);
                        if (spanData.getType() == 2) {
                            html.append("  <img class=\"normal\" width=\"\" data-loadfunc=\"0\" src=\"" + escapeAttribute(spanData.getUrl()) + "\" data-loaded=\"0\" style=\"display:block;margin:0 auto;\">");
                        }

                    }
                }
                html.append("</div>");

            }
        } else {
            // Not a view item list: show the content as text
            html.append(content == null ? "" : withinStyle(content));
        }
        DBLogUtil.d("content", content);
        DBLogUtil.d("html", html.toString());
        return html.toString();
    }

    /**
     * Maps each character on its own, so an existing &amp; becomes &amp;amp;. For example,
     * x?a=1&b=<2> becomes x?a=1&amp;b=&lt;2&gt;, and null becomes an empty string.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '\'':
                    builder.append("&#39;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                default:
                    builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Escapes <, > and & for element text and turns each newline into </br>; quotes pass through
     * unchanged.
     */
    private static String withinStyle(String content) {
        StringBuilder builder = new StringBuilder();
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char ch = content.charAt(i);
            if (ch == '<') {
                builder.append("&lt;");
            } else if (ch == '>') {
                builder.append("&gt;");
            } else if (ch == ' ') {
                // 一个空格不用转换成&nbsp;
                while (i + 1 < length && content.charAt(i + 1) == ' ') {
                    builder.append("&nbsp;");
                    i++;
                }
                // A run of n spaces becomes n-1 &nbsp; followed by one plain space, so three
                // spaces give "&nbsp;&nbsp; ".
                builder.append(' ');
            } else if (ch == '&') {
                builder.append("&amp;");
            } else if (ch == '\n') {
                builder.append("</br>");
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
