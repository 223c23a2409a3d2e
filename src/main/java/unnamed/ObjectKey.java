/*
 * Glide cache key wrapping one non-null object: equality and hash come from that object, and the
 * digest from its toString text.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        // Rejects null at construction, so equals, hashCode and updateDigest can use object
        // without checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Encodes toString in Key.CHARSET, UTF-8, so objects with the same text give the same
        // digest whatever equals says.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
}
