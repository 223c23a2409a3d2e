/*
 * Checked exception with a message and an optional cause, which callers must catch or declare.
 */
package unnamed;

public class ConfigException extends Exception{

	private static final long serialVersionUID = 1L;

	public ConfigException(String message){
		super(message);
	}
	
	public ConfigException(String message, Throwable throwable){
		super(message, throwable);
	}
}
