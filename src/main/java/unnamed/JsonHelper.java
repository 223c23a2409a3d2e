package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * Helpers for reading and writing JSON trees.
 */
public final class JsonHelper {
	private JsonHelper() {
		// It throws even when called through reflection, so no instance can exist.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the next value from the JSON stream as a parse tree.
	 * An empty document yields {@link JsonNull#INSTANCE}.
	 */
	public static JsonElement parse(JsonReader reader) throws BaseParseException {
		// This tells an empty input apart from a cut-off one. EOF before the first token yields
		// JsonNull, and EOF after it is an error.
		boolean isEmpty = true;
		try {
			reader.peek();
			isEmpty = false;
			return TypeAdapters.JSON_ELEMENT.read(reader);
		} catch (EOFException e) {
			if (!isEmpty)
				throw new VmRuntimeException(e);
			return JsonNull.INSTANCE;
		} catch (JsonParseException e) {
			throw new VmRuntimeException(e);
		} catch (IOException e) {
			// Other I/O failures become DataParseException, separate from syntax errors.
			throw new DataParseException(e);
		} catch (NumberFormatException e) {
			// Malformed numbers are reported the same way as syntax errors.
			throw new VmRuntimeException(e);
		}
	}

	public static void writeTree(JsonElement tree, JsonWriter writer) throws IOException {
		TypeAdapters.JSON_ELEMENT.write(writer, tree);
	}

	/**
	 * Returns the appendable itself if it is a Writer, otherwise a Writer that
	 * forwards its output to the appendable.
	 */
	public static Writer asWriter(Appendable appendable) {
		return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
	}

	private static final class AppendableWriter extends Writer {
		private final Appendable appendable;
		private final CharSequenceBuffer buffer;

		AppendableWriter(Appendable appendable) {
			buffer = new CharSequenceBuffer();
			this.appendable = appendable;
		}

		@Override
		public void write(char[] chars, int offset, int length) throws IOException {
			// The buffer is reused for each call, so it is valid only during this append. Its
			// length is the whole array, so the range picks the slice: write(chars, 2, 3) appends
			// chars[2] to chars[4].
			buffer.chars = chars;
			appendable.append(buffer, offset, offset + length);
		}

		/**
		 * Flush and close do nothing, so the appendable is never flushed or closed through this
		 * writer.
		 */
		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}

		@Override
		public void write(int i) throws IOException {
			// Following Writer's contract, only the low 16 bits of i are written.
			appendable.append((char) i);
		}

		static class CharSequenceBuffer implements CharSequence {
			char[] chars;

			@Override
			public int length() {
				return chars.length;
			}

			@Override
			public char charAt(int i) {
				return chars[i];
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return new String(chars, start, end - start);
			}
		}
	}
}
