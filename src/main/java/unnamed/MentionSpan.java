package unnamed;

import android.text.Spannable;

/**
 * A link placed in a post's text. Once its text was edited it is no longer the link it showed:
 * removeIfChanged then drops its highlight and reports true.
 */
public interface MentionSpan {
    boolean removeIfChanged(Spannable text);
}
