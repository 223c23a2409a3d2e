package unnamed;

/**
 * Kinds of token a streaming reader can report. END_DOCUMENT marks that the input is used up.
 */
public enum TokenType {
   BEGIN_ARRAY,
   END_ARRAY,
   BEGIN_OBJECT,
   END_OBJECT,
   NAME,
   STRING,
   NUMBER,
   BOOLEAN,
   NULL,
   END_DOCUMENT;
}
