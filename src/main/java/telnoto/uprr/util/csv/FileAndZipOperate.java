package telnoto.uprr.util.csv;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * File helpers of the CSV export.
 */
public class FileAndZipOperate {

	/**
	 * Writes data (one or more CSV lines) to the file and flushes it.
	 */
	public void writeDataId(FileWriter fw, String data) throws IOException {
		// Written as given; data must already end with its line break.
		fw.write(data);
		// Flushed on every call so the lines reach the file before the writer is closed.
		fw.flush();
	}

	/**
	 * Deletes the folder with everything in it (or the file of that name).
	 * @return false when something could not be deleted
	 */
	public boolean delete(String folder) {
		// deleteQuietly never throws; a folder that does not exist also gives false.
		return FileUtils.deleteQuietly(new File(folder));
	}
}
