/*
 * Supplies a string-to-string map; EMPTY returns the immutable empty map, while DEFAULT comes from
 * DefaultStringMap's builder.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public interface StringMapSupplier {
    @Deprecated
    StringMapSupplier EMPTY = new StringMapSupplier() {
        @Override
        public Map<String, String> get() {
            return Collections.emptyMap();
        }
    };
    StringMapSupplier DEFAULT = new DefaultStringMap.Builder().build();

    Map<String, String> get();
}
