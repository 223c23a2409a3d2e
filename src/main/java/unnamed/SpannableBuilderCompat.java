package unnamed;

import android.text.SpannableStringBuilder;

/**
 * The editable text of the post editor. The layout's change watcher class is passed in so the
 * editor's own watchers can be told apart from it; the text itself behaves as a
 * SpannableStringBuilder.
 */
public class SpannableBuilderCompat extends SpannableStringBuilder {
    private final Class<?> watcherClass;

    private SpannableBuilderCompat(Class<?> watcherClass, CharSequence text) {
        super(text);
        this.watcherClass = watcherClass;
    }

    public static SpannableBuilderCompat create(Class<?> watcherClass, CharSequence text) {
        return new SpannableBuilderCompat(watcherClass, text);
    }
}
