/*
 * Maps one string to another through a single convert method.
 */
package unnamed;

/**
 * String转换器
 */

public interface StringConverter {

    String convert(String source);
}
