/*
 * Opens the named file as a new FileInputStream on each call.
 */
package telnoto.crms.util.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileInputStreamProvider implements InputStreamProvider {
	private String fileName = null;
	
	public FileInputStreamProvider(String fileName) {
		this.fileName = fileName;
	}

	public InputStream getInputStream(){
		try {
			// A file that is missing or cannot be opened is swallowed and yields null, so callers
			// must check for null.
			return new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
		}
		return null;
	}

}
