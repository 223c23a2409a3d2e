package unnamed;

/**
 * Parse failure for data input. It only forwards its message and cause to BaseParseException.
 */
public final class DataParseException extends BaseParseException {
   private static final long serialVersionUID = 1L;

   public DataParseException(String message) {
      super(message);
   }

   public DataParseException(String message, Throwable cause) {
      super(message, cause);
   }

   public DataParseException(Throwable cause) {
      super(cause);
   }
}
