/*
 * Checked exception that carries only a message text.
 */
package dallara.develop.eco.exception;

public class LoadException extends Exception {
	private static final long serialVersionUID = 520885177046720604L;

	public LoadException(String message) {
		super(message);
	}
}
