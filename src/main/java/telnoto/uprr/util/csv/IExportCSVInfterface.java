package telnoto.uprr.util.csv;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 * Exports query results or prepared rows as zipped CSV into an http response.
 */
public interface IExportCSVInfterface {

	/**
	 * Runs tableSql on datasource and sends the rows, under the header listHead, as a zipped
	 * CSV named fileName_yyyy-MM-dd.
	 */
	public String exportCSVData(String encoding, String fileName, String tableSql, HttpServletResponse response,
			DataSource datasource, List listHead);

	/**
	 * Same as exportCSVData, streamed; code columns are shown by their names, the table of
	 * entryId chooses the quoting rules.
	 */
	public String exportCSVDataZip(String systemId, String entryId, String encoding, String fileName, String tableSql,
			HttpServletResponse response, DataSource datasource, List listHead);

	/**
	 * Sends the title line and the rows (Strings) of dataLists as name.csv zipped in name.zip.
	 */
	public String toCSV4Zips(String name, String sbtile, List dataLists, HttpServletResponse response)
			throws UnsupportedEncodingException, IOException;
}
