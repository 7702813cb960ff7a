/*
 * Checked exception that holds an optional detail message and no cause.
 */
package telnoto.crms.util.json;

public class XMLToJSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLToJSONException() {
	}

	public XMLToJSONException(String message) {
		super(message);
	}
}
