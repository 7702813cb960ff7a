package telnoto.uprr.util.csv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the CSV export.
 */
public class FileAndZipOperate {

	/**
	 * Writes data (one or more CSV lines) to the file and flushes it.
	 */
	public void writeDataId(FileWriter fw, String data) throws IOException {
		fw.write(data);
		fw.flush();
	}

	/**
	 * Deletes the folder with everything in it (or the file of that name).
	 * @return false when something could not be deleted
	 */
	public boolean delete(String folder) {
		return deleteFile(new File(folder));
	}

	private boolean deleteFile(File file) {
		boolean done = true;
		// a link is removed itself, what it points to is left alone
		File[] subs = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				done = deleteFile(subs[i]) && done;
			}
		}
		return file.delete() && done;
	}
}
