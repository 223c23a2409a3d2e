package unnamed;

import java.lang.reflect.Field;

/**
 * Wraps a reflected Field.
 */
public final class ReflectedField {

    private final Field field;

    /**
     * A null field is checked before it is stored.
     */
    public ReflectedField(Field field) {
        GsonPreconditions.checkNotNull(field);
        this.field = field;
    }

}
