/*
 * Checked exception that carries only a message describing a failed validation.
 */
package unnamed;

public class ValidationException extends Exception {

    public ValidationException(String info) {
        super(info);
    }
}
