package com.galtator.pro.modules.post;

import android.text.Editable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.PostLinkSpan;
import unnamed.MentionSpan;

public class MentionLinkifier {
    public static final String TAG = MentionLinkifier.class.getSimpleName();

    static class LinkSpanInfo {
        String url;
        int start;
        int end;
    }

    public static void linkifyEditable(Editable spannable) {
        String[] schemes ={"http://","https://","rtsp://"};
        ArrayList<LinkSpanInfo> links = new ArrayList<>();
        collectLinks(links, spannable, Patterns.WEB_URL, schemes,mentionFilter, null);
        for (final LinkSpanInfo link : links) {
            replaceWithLink(link.url, link.start, link.end, spannable, null);
        }
    }

    private static final void collectLinks(ArrayList<LinkSpanInfo> links, Editable text, Pattern pattern, String[] schemes,
            final Linkify.MatchFilter matchFilter, final Linkify.TransformFilter transformFilter) {
        final Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            if (matchFilter != null && !matchFilter.acceptMatch(text, start, end)) {
                continue;
            }

            final LinkSpanInfo spec = new LinkSpanInfo();
            final String url = matcher.group(0);
            spec.url = applyScheme(url, schemes, matcher, transformFilter);
            spec.start = start;
            spec.end = end;
            links.add(spec);
        }
    }


    private static final String applyScheme(@NonNull String url, @NonNull String[] schemes, Matcher matcher,
            @Nullable Linkify.TransformFilter transformFilter) {
        String result = url;
        if (transformFilter != null) {
            result = transformFilter.transformUrl(matcher, url);
        }

        boolean schemePrefixWasAdded = false;
        for (int i = 0; i < schemes.length; i++) {
            if (result.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                schemePrefixWasAdded = true;
                if (!result.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                    result = schemes[i] + result.substring(schemes[i].length());
                }
                break;
            }
        }
        if (!schemePrefixWasAdded && schemes.length > 0) {
            result = schemes[0] + result;
        }
        return result;
    }

    public static final Linkify.MatchFilter mentionFilter = new Linkify.MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            if(start == 0){
                return true;
            }else{
                char before = s.charAt(start - 1);
                if(before == '@'){
                    return false;
                }else {
                    return true;
                }
            }
        }
    };

    private static void replaceWithLink(String originalUrl,int start, int end, Editable text, @Nullable Function<String, URLSpan> spanCreator){
        PostLinkSpan linkSpan = new PostLinkSpan(originalUrl,originalUrl);
        //查看前面已经有 link了 就放弃
        for (MentionSpan mentionSpan : text.getSpans(start,end, MentionSpan.class)){
            int span_start = text.getSpanStart(mentionSpan);
            int span_end = text.getSpanEnd(mentionSpan);
            if(span_start == start && span_end == end){
                return;
            }
        }
        text.replace(start,end,linkSpan.buildSpannable());
    }

}
