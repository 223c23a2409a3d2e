package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeResolver {

    public static String resolveMimeType(Context context, Uri uri) {
        String type;
        // Content URIs ask the resolver; others guess from the URL extension.
        if ("content".equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // getFileExtensionFromUrl may return an empty string; an unknown extension gives null
            // and falls to the default.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        // Default to JPEG when the type is unknown.
        return TextUtils.isEmpty(type) ? "image/jpeg" : type;
    }
}
