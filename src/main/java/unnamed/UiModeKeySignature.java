/*
 * Glide signature key pairing an app-level key from AppKeyProvider with the current night-mode
 * bits, so keys made in night and non-night configurations are unequal and digest differently.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 代理UiMode
 *
 */
public final class UiModeKeySignature implements Key {
    private final int uiMode;
    private final Key keyDelegate;

    @NonNull
    public static Key of(@NonNull Context context) {
        Key keyDelegate = AppKeyProvider.obtain(context);
        // The mask keeps only the night bits: UI_MODE_NIGHT_NO gives 0x10, UI_MODE_NIGHT_YES 0x20,
        // undefined 0.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeKeySignature(uiMode, keyDelegate);
    }

    private UiModeKeySignature(int uiMode, Key keyDelegate) {
        this.uiMode = uiMode;
        this.keyDelegate = keyDelegate;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeKeySignature) {
            UiModeKeySignature other = (UiModeKeySignature) o;
            return uiMode == other.uiMode && keyDelegate.equals(other.keyDelegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(keyDelegate, uiMode);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        keyDelegate.updateDigest(messageDigest);
        // Appends the mode as four big-endian bytes after the delegate's digest, e.g. 0x20 adds 00
        // 00 00 20.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }
}
