/*
 * Deprecated hook that lets an implementer change a GlideBuilder's options for a context.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

@Deprecated
interface GlideConfigurer {
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);
}
