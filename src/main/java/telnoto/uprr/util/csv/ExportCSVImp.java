/*
 * Exports SQL query results as CSV inside a zip archive written to an HTTP servlet response, by
 * three routes. exportCSVData runs the query over a raw JDBC connection and writes the CSV to a
 * private temporary folder. It then copies that file into the zip through getZip and writeEntries,
 * and deletes the folder. exportCSVDataZip stores a JdbcTemplate in the instance field and calls
 * toCSV4Zip, which streams rows straight into a GBK zip entry and swaps coded values for text
 * through getValueChNmBySelectCode and the static selectRegionMap cache. The lookup helpers query
 * only once jdbcTemplate has been set that way; toCSV4Zips zips text lines the caller already
 * holds in memory, and main with showResultSet prints a query result to the console.
 */
package telnoto.uprr.util.csv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

import telnoto.crms.util.StringUtil;
import telnoto.crms.util.io.LocalBufferInputStreamProvider;

public class ExportCSVImp implements IExportCSVInfterface {

	private static Logger logger = Logger.getLogger(ExportCSVImp.class);
	/**
	 * Set again on every exportCSVDataZip call; each lookup helper checks it for null before
	 * querying, and all but getBankNmById then return null.
	 */
	private JdbcTemplate	jdbcTemplate	= null;
	
	// cache of translated code values, keyed by "table*column*value"; synchronized, as exports
	// running together share it
	private static Hashtable selectRegionMap = new Hashtable();
	

	/**
	 * Adds one entry per file, named by the file's simple name with no folder path, copying its
	 * bytes in 1024-byte chunks. Each input stream is closed in its finally even when a write
	 * fails; the zip stream itself is left open for the caller to finish and close.
	 */
	private void writeEntries(ZipOutputStream zipOut, String encoding, File[] subs) throws IOException, UnsupportedEncodingException {
		zipOut.setEncoding(encoding);
		for (int i = 0; i < subs.length; i++) {
			File f = subs[i];
			zipOut.putNextEntry(new ZipEntry(f.getName()));
			FileInputStream fis = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			try {
				while ((bytesRead = fis.read(buffer)) != -1) {
					zipOut.write(buffer, 0, bytesRead);
				}
				zipOut.flush();
			} finally {
				fis.close();
			}
		}
	}

	private ZipOutputStream getZip(HttpServletResponse response, String fileName, String encoding) throws UnsupportedEncodingException, IOException {
		// The file name's bytes in the given encoding are reread as ISO-8859-1, so the header
		// carries those raw bytes one per char; with UTF-8, one Chinese character becomes three
		// Latin-1 chars.
		response.addHeader("Content-Disposition", "attachment;filename=" + new String(fileName.getBytes(encoding), "iso8859-1"));
		response.setHeader("Content-type", "application/zip");
		response.setContentType("application/zip");
		OutputStream os = response.getOutputStream();
		// Wraps the response body; the caller must close this stream, since closing writes the
		// zip's central directory.
		ZipOutputStream zipOut = new ZipOutputStream(os);
		zipOut.setEncoding(encoding);
		return zipOut;
	}

	private boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve "." and "..", and symlinks where the file system has them, so
		// the test compares real locations rather than the spelling of the name.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			// The trailing separator stops a sibling folder sharing a prefix from passing: base
			// "/x/exp1" becomes "/x/exp1/", so "/x/exp12/a.csv" fails startsWith.
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private void putNextEntry(String srcFileName, ZipOutputStream zipOut) throws IOException {
		ZipEntry entry = new ZipEntry(srcFileName);
		zipOut.putNextEntry(entry);
	}

	/**
	 * Writes the query result to a CSV in a sub folder of its own under user.dir/csvtemplate, zips
	 * it into the response, then removes that sub folder (and csvtemplate once empty); argument
	 * checks return "" while the normal path returns null.
	 */
	public String exportCSVData(String encoding, String fileName, String tableSql, HttpServletResponse response,
			DataSource datasource, List listHead) {
		if (encoding == null || "".equals(encoding)) {
			System.err.println("encoding  is  null");
			return "";
		}
		if (fileName == null || "".equals(fileName)) {
			System.err.println("fileName  is  null");
			return "";
		}
		if (tableSql == null || "".equals(tableSql)) {
			System.err.println("tableSql  is  null");
			return "";
		}
		if (response == null) {
			System.err.println("response  is  null");
			return "";
		}
		if (datasource == null) {
			System.err.println("datasource  is  null");
			return "";
		}
		// Fixed at CRLF whatever the platform, unlike getNewLine used by the other exports.
		String newline = "\r\n";
		Connection conn = null;
		Statement stmt = null;
		ResultSet resultSet = null;
		StringBuffer sbtitle = new StringBuffer();
		Calendar time = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The day is appended to both output names, so fileName "report" gives names of the form
		// report_yyyy-MM-dd.csv and report_yyyy-MM-dd.zip.
		String nowDates = sdf.format(time.getTime());
		String newfileName = "";
		// Gets the CSV file only after its writer opens; writeEntries zips whatever this list
		// holds.
		List tempFileList = new ArrayList();
		FileInputStream fis = null;
		File exportDir = null;

		try {

			conn = datasource.getConnection();
			if (conn == null) {
				System.err.println("conn  is  null");
				return "";
			}
			stmt = conn.createStatement();
			if (stmt == null) {
				System.err.println("stmt  is  null");
				return "";
			}
			stmt.execute(tableSql);

			// getResultSet is null when the statement produced an update count instead of rows.
			resultSet = stmt.getResultSet();

			if (resultSet == null) {
				System.err.println("resultSet  is  null");
				return "";
			}
			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			if (resultSetMetaData == null) {
				System.err.println("resultSetMetaData  is  null");
				return "";
			}

			// Each header and row string is handed to writeDataId together with the open writer;
			// delete is used from a fresh instance in the finally.
			FileAndZipOperate fileAndZipOperate = new FileAndZipOperate();
			// The shared parent folder lives under the JVM's working directory.
			String templateFileName = System.getProperty("user.dir") + File.separator + "csvtemplate"
					+ File.separator;
			File templateDir = new File(templateFileName);
			// createTempDirectory needs its parent to exist, so the parent is made first.
			if (!templateDir.exists())
				templateDir.mkdirs();
			// a sub folder of its own, so exports running together keep each other's file
			templateDir = Files.createTempDirectory(templateDir.toPath(), "exp").toFile();
			// Recorded right after creation, so the finally removes the sub folder on every later
			// return, including the early ones.
			exportDir = templateDir;
			templateFileName = templateDir.getPath() + File.separator;
			File csvfile = null;

			int num = resultSetMetaData.getColumnCount();
			// Only logs a mismatch; export continues with data columns taken from the result set
			// count. A null listHead means no header line, as below.
			if (listHead != null && num != listHead.size()) {
				System.err.println("listHead.num != resultSet.columnCount ");
			}

			sbtitle = new StringBuffer();
			// Header names are quoted and comma-joined, with the line end after the last one:
			// ["Id","Name"] gives "Id","Name" plus CRLF.
			if (listHead != null && listHead.size() > 0) {
				for (int i = 0; i < listHead.size(); i++) {
					sbtitle.append("\"").append(listHead.get(i)).append("\"");
					if (i < listHead.size() - 1) {
						sbtitle.append(",");
					}
					if (i == listHead.size() - 1) {
						sbtitle.append(newline);
					}
				}
			}

			// The name as given; the zip stream encodes the entry name itself.
			newfileName = fileName + "_" + nowDates + ".csv";
			csvfile = new File(templateFileName + newfileName);
			// Refuses names that resolve outside this export's sub folder, e.g. ones containing
			// "..".
			if (!isInsideDir(templateDir, csvfile)) {
				System.err.println("csvfile  is  outside csvtemplate :" + csvfile);
				// Closes the JDBC resources before this early return, since the zip step is
				// skipped.
				try {
					stmt.close();
					resultSet.close();
					conn.close();
				} catch (Exception e) {
					
				}
				return "";
			}
			System.err.println("csvfile  is  :" + csvfile);

			FileWriter fw = null;
			try {
				// Opened in append mode; the sub folder is new, so the file starts empty.
				fw = new FileWriter(csvfile, true);
				fileAndZipOperate.writeDataId(fw, sbtitle.toString());
				tempFileList.add(csvfile);
				int j = 1;
				// One line per row, all columns taken by 1-based index up to the result set's
				// column count.
				while (resultSet.next()) {
					sbtitle = new StringBuffer();
					for (int i = 1; i <= num; i++) {
						// A SQL NULL is written as an empty quoted field "".
						if (resultSet.getString(i) == null)
							sbtitle.append("\"").append("").append("\"");
						else
							sbtitle.append("\"").append(resultSet.getString(i).replaceAll("\"", "\"\"")).append("\"");
						if (i < num) {
							sbtitle.append(",");
						}
						// The row is written only after its last column is appended, so each row
						// costs one write.
						if (i == num) {
							sbtitle.append(newline);
							fileAndZipOperate.writeDataId(fw, sbtitle.toString());
						}
					}

				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// a CSV cut short is not sent as complete
				return "";
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			try {
				// The JDBC resources are released before zipping, so the connection is not held
				// while bytes go to the client.
				stmt.close();
				resultSet.close();
				conn.close();
			} catch (Exception e) {
				
			}
			// Zip name uses the same fileName as the CSV.
			newfileName = fileName + "_" + nowDates + ".zip";
			System.out.println("in BatchDownload................Start");
			File[] subs = (File[]) tempFileList.toArray(new File[tempFileList.size()]);
			// Response headers are set inside getZip before any body bytes are written.
			ZipOutputStream zipOut = getZip(response, newfileName, encoding);
			writeEntries(zipOut, encoding, subs);
			zipOut.flush();
			// Closing finishes the archive and the response body; nothing more can follow.
			zipOut.close();
			System.out.println("in BatchDownload................End");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// also on a failed query or one with no result set
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Deletes this export's sub folder on every way out; csvtemplate goes only once no
			// other export uses it.
			if (exportDir != null) {
				new FileAndZipOperate().delete(exportDir.getPath());
				exportDir.getParentFile().delete();
			}

		}

		return null;
	}
	
	/**
	 * Repeats exportCSVData's argument checks with "" returns, then builds the JdbcTemplate that
	 * the value lookups use. The date is appended without an extension because toCSV4Zip adds
	 * ".csv" for the entry and ".zip" for the download. It returns toCSV4Zip's message, or "" if
	 * something escapes it.
	 */
	public String exportCSVDataZip(String systemId,String entryId,String encoding, String fileName, String tableSql, HttpServletResponse response,
			DataSource datasource, List listHead) {
		
		String reMsg = "";

		if (encoding == null || "".equals(encoding)) {
			System.err.println("encoding  is  null");
			return "";
		}
		if (fileName == null || "".equals(fileName)) {
			System.err.println("fileName  is  null");
			return "";
		}
		if (tableSql == null || "".equals(tableSql)) {
			System.err.println("tableSql  is  null");
			return "";
		}
		if (response == null) {
			System.err.println("response  is  null");
			return "";
		}
		if (datasource == null) {
			System.err.println("datasource  is  null");
			return "";
		}
		jdbcTemplate = new JdbcTemplate(datasource);
		Calendar time = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDates = sdf.format(time.getTime());
		String newfileName = "";
		try {
			
			newfileName = fileName + "_" + nowDates;
			reMsg = toCSV4Zip(newfileName, tableSql, response, listHead,entryId);
			
		} catch (Exception e) {
			logger.error("", e);
		}
		return reMsg;
	}

	/**
	 * Same comma rule as the header in toCSV4Zip: separators follow the list size, not num.
	 */
	private StringBuffer outListHead(List listHead, int num) {
		// Header lines end the same way as toCSV4Zip's rows.
		String newline = getNewLine();
		StringBuffer sbtitle = new StringBuffer();
		if (listHead != null && listHead.size() > 0) {
			for (int i = 0; i < listHead.size(); i++) {
				sbtitle.append("\"").append(listHead.get(i)).append("\"");
				if (i < listHead.size() - 1) {
					sbtitle.append(",");
				}
				if (i == listHead.size() - 1) {
					sbtitle.append(newline);
				}
			}
			return sbtitle;
		}

		return sbtitle;
	}

	// "\n" on systems with '/' as file separator, "\r\n" otherwise
	private String getNewLine() {
		char linuxpath = '/';
		String newline = "\r\n";
		if (File.separatorChar == linuxpath) {
			newline = "\n";
		}
		return newline;
	}

	
	/**
	 * Picks a translation by column name and, for PRODUCT_TYPE and LOAN_STATUS, also by table. A
	 * PRODUCT_TYPE column from any other table matches no branch and falls to the final else,
	 * returning the raw value. Columns with no branch pass through unchanged; an empty key or
	 * value returns "".
	 */
	private String getValueChNmBySelectCode(String tableName,String filedKey,String filedValue) throws SQLException{
		String newValue = "";
		if (!(StringUtil.isEmpty(filedKey) || StringUtil.isEmpty(filedValue)))
		{
			if(filedKey.equals("BUSS_TYPE_CODE")){
				// getBussTypeNmByValue and getNmBySelectRegion swallow errors and give null.
				// getBankNmById does not catch, so its failures, such as no matching row, reach
				// the caller.
				newValue = this.getBussTypeNmByValue(filedValue);
			}
			else if (filedKey.equals("BANK_ID")){
				newValue = this.getBankNmById(filedValue);
			}
			else if (filedKey.equals("CURRENCY_TYPE")){
				newValue = this.getNmBySelectRegion("CURRENCY_TYPE", filedValue);
			}
			else if (filedKey.equals("PRODUCT_TYPE") && tableName!= null && tableName.equals("TA13_DEP_BALANCE")){
				newValue = this.getNmBySelectRegion("D_PRODUCT_TYPE", filedValue);
			}
			else if (filedKey.equals("PRODUCT_TYPE") && tableName!= null && tableName.equals("TA13_DEP_COLL_BALANCE")){
				newValue = this.getNmBySelectRegion("DH_PRODUCT_TYPE", filedValue);
			}
			else if (filedKey.equals("PRODUCT_TYPE") && tableName!= null && (tableName.equals("TA13_LOAN_BALANCE") || tableName.equals("TA13_LOAN_AMOUNT"))){
				newValue = this.getNmBySelectRegion("F_PRODUCT_TYPE", filedValue);
			}
			else if (filedKey.equals("LOAN_STATUS") && tableName!= null && tableName.equals("TA13_LOAN_AMOUNT")){
				newValue = this.getNmBySelectRegion("LOAN_STATUS", filedValue);
			}
			else if (filedKey.equals("LOAN_STATUS") && tableName!= null && tableName.equals("TA13_LOAN_BALANCE")){
				newValue = this.getNmBySelectRegion("LOAN_STATUS_LB", filedValue);
			}
			else if (filedKey.equals("ACCT_CLASS_TYPE")){
				newValue = this.getNmBySelectRegion("CUST_TYPE", filedValue);
			}
			else if (filedKey.equals("ENT_SCALE")){
				newValue = this.getNmBySelectRegion("ENT_SCALE", filedValue);
			}
			else if (filedKey.equals("INT_RATE_IS_FIXED")){
				newValue = this.getNmBySelectRegion("INT_RATE_IS_FIXED", filedValue);
			}
			else if (filedKey.equals("LOAN_SUB_TRA_TYPE")){
				newValue = this.getNmBySelectRegion("LOAN_SUB_TRA_TYPE_DK", filedValue);
			}
			else if (filedKey.equals("ENT_CON_ECO_ELEM")){
				newValue = this.getNmBySelectRegion("ENT_CON_ECO_ELEM", filedValue);
			}
			else if (filedKey.equals("LOAN_GUA_TYPE")){
				newValue = this.getNmBySelectRegion("LOAN_GUA_TYPE", filedValue);
			}
			else if (filedKey.equals("LOAN_GRA_TAK_FLAG")){
				newValue = this.getNmBySelectRegion("LOAN_GRA_TAK_FLAG", filedValue);
			}
			else if (filedKey.equals("LOAN_AT")){
				newValue = this.getNmBySelectRegion("LOAN_AT", filedValue);
			}
			else if (filedKey.equals("BALANCE_MASS")){
				newValue = this.getNmBySelectRegion("BALANCE_MASS", filedValue);
			}
			else if (filedKey.equals("LEN_REG_AREA_CODE")){
				newValue = this.getAddressByTreeCode(filedValue);
			}
			else if(filedKey.equals("VALIDATE_STATUS")){
				newValue = Constants.getValidateNmByCode(filedValue);
			}
			else if(filedKey.equals("CONVERT_STATUS")){
				newValue = Constants.getConvertNmByCode(filedValue);
			}else if(filedKey.equals("LENDER_CODE")){
				// Returns the code wrapped in single quotes, e.g. 123 becomes '123'.
				newValue = new StringBuilder("'").append(filedValue).append("'").toString();
			}
			else
			{
				newValue = filedValue;
			}
			// A null or empty translation becomes "", so an unknown code is written as a blank
			// field rather than its raw value, and the result is never null.
			if (StringUtil.isEmpty(newValue)){
				return "";
			}
			return newValue;
		}
		return newValue;
	}
	
	// builds the full region name from the code and its two parent levels
	private String getAddressByTreeCode(String filedValue) {
		// Walks up t01_tree_code twice from the given code and joins the three descriptions
		// root-first with no separator. It returns null when the code or either ancestor is
		// missing. Exceptions are printed and also leave null.
		String regionNm = null;
		if(StringUtil.IsEmptyStr(filedValue)){
			return null;
		}
		String sql ="SELECT DISTINCT CODE_PARENT_ID,CODE_DESC_CH FROM t01_tree_code WHERE code_id=?";
		if (jdbcTemplate != null){
			try{
				// DISTINCT may still give several rows; only the first row at each level is used.
				List list1 = jdbcTemplate.queryForList(sql, new Object[] { filedValue });
				if(list1 != null && list1.size()>0 ){
					 Map map1 = (Map)list1.get(0);
					 if (map1.get("CODE_PARENT_ID") != null){
						 List list2 = jdbcTemplate.queryForList(sql, new Object[] { String.valueOf(map1.get("CODE_PARENT_ID")) });
						 if (list2 != null && list2.size() > 0){
							 Map map2 = (Map)list2.get(0);
							 if (map2.get("CODE_PARENT_ID") != null){
								 List list3 = jdbcTemplate.queryForList(sql, new Object[] { String.valueOf(map2.get("CODE_PARENT_ID")) });
								 if (list3 != null && list3.size() > 0){
									 Map map3 = (Map)list3.get(0);
									 // Grandparent, then parent, then the code's own description,
									 // e.g. descriptions A, B, C give "ABC".
									 regionNm = map3.get("CODE_DESC_CH").toString() + map2.get("CODE_DESC_CH") + map1.get("CODE_DESC_CH");
								 }
							 }
						 }
					 }
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return  regionNm;
	}

	/**
	 * Looks up the display text for one value of one option set. queryForObject throws when zero
	 * or several rows match; the empty catch turns either case into null.
	 */
	private String getNmBySelectRegion(String regionType, String value){
		String regionNm = null;
		if( StringUtil.IsEmptyStr(regionType) || StringUtil.IsEmptyStr(value)){
			return null;
		}
		String sql = "SELECT REGION_TEXT_CH FROM T01_SELECT_REGION WHERE SELECT_CODE=? AND REGION_VALUE = ?";
		if (jdbcTemplate != null){
			try{
				regionNm =  jdbcTemplate.queryForObject(sql, new Object[] { regionType, value }, String.class);
			}catch (Exception e){
				
			}
		}
		return  regionNm;
	}
	
	private List getListBySelectRegion(){
		List list = null;
		String sql = "SELECT SELECT_CODE,REGION_TEXT_CH,REGION_VALUE FROM T01_SELECT_REGION where SELECT_CODE ";
		if (jdbcTemplate != null){
			list = jdbcTemplate.query(sql, new RowMapper() {
				 public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					 T01SelectRegion selectRegion = new T01SelectRegion();
					 selectRegion.setSelectCode(rs.getString("SELECT_CODE"));
					 selectRegion.setRegionValue(rs.getString("REGION_VALUE"));
					 selectRegion.setRegionTextCh(rs.getString("REGION_TEXT_CH"));
				     return selectRegion;
				 }});
		 }
		
		return list;
	}
	
	private class T01SelectRegion {
		private String selectCode;
		private String regionValue;
		private String regionTextCh;

		public String getRegionTextCh() {
			return regionTextCh;
		}

		public void setRegionTextCh(String regionTextCh) {
			this.regionTextCh = regionTextCh;
		}

		public String getRegionValue() {
			return regionValue;
		}

		public void setRegionValue(String regionValue) {
			this.regionValue = regionValue;
		}

		public String getSelectCode() {
			return selectCode;
		}

		public void setSelectCode(String selectCode) {
			this.selectCode = selectCode;
		}

	}
	/**
	 * Same pattern as getNmBySelectRegion with one parameter: null on empty input, on a missing
	 * template or on any query error.
	 */
	private String getBussTypeNmByValue(String value){
		String regionNm = null;
		if(StringUtil.IsEmptyStr(value)){
			return null;
		}
		String sql = "select BUSS_TYPE_NM  from TA12_BUSS_TYPE where  BUSS_TYPE_CODE = ?";
		if (jdbcTemplate != null){
			try{
				regionNm = jdbcTemplate.queryForObject(sql, new Object[] { value }, String.class);
			}catch (Exception e){
				
			}
		}
		return  regionNm;
	}

	/**
	 * Public and uncaught: with a template set, a missing or duplicate bank id raises Spring's
	 * data access exception to the caller.
	 */
	public String getBankNmById(String bankId) throws SQLException{
		String sql  = "SELECT BANK_NAME FROM V01_BANK_BASIS WHERE BANK_ID=?";
		String bankNm = null;
		if (jdbcTemplate!= null){
			bankNm = jdbcTemplate.queryForObject(sql, new Object[] { bankId }, String.class);
		}
		return bankNm;
	}

	private String toCSV4Zip(String newfileName, String tableSql, HttpServletResponse response,
			List listHead,String entryId){
		String newline = getNewLine();

		// The table name returned here picks both the lookup branches and the per-column quoting
		// below.
		String tableNm = Constants.getTableNmByEntry(entryId);
		// Returned unchanged on success; the catch below swaps it for "".
		String msg = "全部下载完成！";
		String filename = newfileName + ".csv";
		try {
			// URL-encoded as UTF-8, so spaces in the name become '+' in the download name.
			response.setHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode(newfileName + ".zip", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logger.error("", e);
		}
		try {
			// Everything is written inside the extractor while the result set is open, so rows
			// stream to the response without being collected first.
			jdbcTemplate.query(tableSql, new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

					ZipOutputStream zo = null;
					try {
						zo = new ZipOutputStream(response.getOutputStream());
					} catch (IOException e1) {
						logger.error("", e1);
					}
					try {
						ZipEntry ze = new ZipEntry(filename);
						// GBK applies to the entry name; the header and row bytes below are
						// encoded as GBK separately.
						zo.setEncoding("GBK");
						zo.putNextEntry(ze);
						
						
						ResultSetMetaData metaData = rs.getMetaData();
						int num = metaData.getColumnCount();
						StringBuffer sbTitle = new StringBuffer();
						if (listHead != null && listHead.size() > 0) {
							// Header separators follow the header list size, so a list shorter
							// than the column count still ends its line.
							for (int i = 0; i < listHead.size(); i++) {
								sbTitle.append("\"").append(listHead.get(i)).append("\"");
								if (i < listHead.size() - 1) {
									sbTitle.append(",");
								}
								if (i == listHead.size() - 1) {
									sbTitle.append(newline);
								}
							}
						}
						// An absent or empty header list writes zero bytes, so the first data row
						// opens the file.
						zo.write(sbTitle.toString().getBytes("GBK"));

						while (rs.next()) {
							sbTitle = new StringBuffer();
							for (int i = 1; i <= num; i++) {
								if (rs.getString(i) == null)
									sbTitle.append("\"").append("").append("\"");
								else {
									String rowData = null;
									String tableName = tableNm;
									// Cache key joins table, column and raw value with '*', so the
									// same code under a different table or column is looked up
									// separately; the map is static and synchronized, so entries
									// persist for the life of the class and are shared by every
									// instance.
									String key = tableNm + "*" + metaData.getColumnName(i) + "*" + rs.getString(i);
									if (selectRegionMap.containsKey(key)){
										rowData = (String)selectRegionMap.get(key);
									} else {
										rowData = getValueChNmBySelectCode(tableNm,metaData.getColumnName(i),
												rs.getString(i));
										// Only real translations are cached: CURRENCY_TYPE "01"
										// mapped to its text is stored, but a NAME cell "Bob"
										// comes back unchanged and is not, so pass-through values
										// never fill the map.
										if (StringUtil.isNotEmpty(rowData) && !rowData.equals(rs.getString(i))){
											selectRegionMap.put(key, rowData);
										}
									}
									
									// For this table, 1-based columns 2 and 3 are wrapped in
									// single quotes without escaping; every other column is
									// double-quoted with doubled inner quotes.
									if (tableName.equals("TA13_DEP_BALANCE")) {
										switch (i) {
										case 2:
											sbTitle.append("'").append(rowData).append("'");
											break;
										case 3:
											sbTitle.append("'").append(rowData).append("'");
											break;
										default:
											sbTitle.append("\"").append(rowData.replaceAll("\"", "\"\"")).append("\"");
											break;
										}
									} else if (tableName.equals("TA13_LOAN_AMOUNT")) {
										switch (i) {
										// Column 8 of TA13_LOAN_AMOUNT gets the same single-quote
										// wrapping.
										case 8:
											sbTitle.append("'").append(rowData).append("'");
											break;
										default:
											sbTitle.append("\"").append(rowData.replaceAll("\"", "\"\"")).append("\"");
											break;
										}
									} else if (tableName.equals("TA13_LOAN_BALANCE")) {
										switch (i) {
										// Column 8 of TA13_LOAN_BALANCE is treated the same way.
										case 8:
											sbTitle.append("'").append(rowData).append("'");
											break;					
										default:
											sbTitle.append("\"").append(rowData.replaceAll("\"", "\"\"")).append("\"");
											break;
										}
									} else{ 
										sbTitle.append("\"").append(rowData.replaceAll("\"", "\"\"")).append("\""); 
									}
								}
								// Comma between columns; the newline and the write happen once the
								// last column is appended.
								if (i < num) {
									sbTitle.append(",");
								}
								if (i == num) {
									sbTitle.append(newline);
									zo.write(sbTitle.toString().getBytes("GBK"));
								}
							}

						}
					} catch (Exception e) {
						// handed on, so the export is not reported as complete
						throw new SQLException(e);
					} finally {
						try {
							// Closed even after an error, which writes the central directory for
							// whatever entry bytes were already sent.
							zo.close();
						} catch (IOException e) {
							logger.error("", e);
						}
						try {
							response.flushBuffer();
						} catch (IOException e) {

						}
						try {
							// Closing the servlet stream ends the response; nothing can be written
							// after the extractor returns.
							response.getOutputStream().close();
						} catch (IOException e) {

						}
					}
					// The extractor's return value is not used; the result is the message.
					return null;
				}

			});
		} catch (Exception e) {
			// Any failure, including the SQLException rethrown from the extractor, is logged and
			// turns the return value into "".
			logger.error("",e);
			msg = "";
		}
		return msg;
	}


	/**
	 * Writes the title and rows as the entry name.csv of a zip into the response.
	 */
	public String toCSV4Zips(String name, String sbtile, List dataLists, HttpServletResponse response)
			throws UnsupportedEncodingException, IOException {

		String msg = "全部下载完成！";
		String filename = name + ".csv";

		// The name goes into the header as is, without encoding.
		response.addHeader("Content-Disposition", "attachment;filename=" + name + ".zip");
		response.setContentType("application/zip");
		LocalBufferInputStreamProvider isp = new LocalBufferInputStreamProvider();
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The whole archive is built in memory before any byte reaches the client; java.util.zip
		// writes entry names in UTF-8 by default.
		java.util.zip.ZipOutputStream zo = new java.util.zip.ZipOutputStream(outputStream);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		try {
			// Replaces the buffer made on the line above with the one built from the title and
			// rows.
			baos = writeTextOutputStream(sbtile, dataLists);
			isp.initStream(new ByteArrayInputStream(baos.toByteArray()));
			zo.putNextEntry(new java.util.zip.ZipEntry(filename));
			zo.write(isp.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error");
		} finally {
			try {
				// The archive must be closed first so its central directory is in the buffer
				// before the bytes are copied out; this runs even after a write error.
				zo.close();
				outputStream.writeTo(response.getOutputStream());
				outputStream.close();
				response.getOutputStream().close();
			} catch (IOException e) {
				System.out.println("error");
			}
		}

		return msg;
	}

	/**
	 * Writes the title and then each row, every line ending in "\n" whatever the platform, all
	 * encoded as GBK. Each list element is cast to String.
	 */
	private ByteArrayOutputStream writeTextOutputStream(String title, List rowdata) throws UnsupportedEncodingException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

		baos.write((title + "\n").getBytes("GBK"));
		for (int i = 0; i < rowdata.size(); i++) {
			String tmp = (String) rowdata.get(i);
			StringBuffer record = new StringBuffer();
			record.append(tmp);
			// Removes only the first '|' in each row, escaped because '|' is regex alternation:
			// "|a|b" becomes "a|b", and "a|b" becomes "ab".
			baos.write((record.toString().replaceFirst("\\|", "") + "\n").getBytes("GBK"));
		}
		return baos;
	}

	/**
	 * Console check: loads a properties file found beside this class, prints every key and value,
	 * connects, runs one fixed query and prints it through showResultSet.
	 */
	public static void main(String[] args) {
		String loadfilename = "testdb.properties";
		ExportCSVImp exportDB = new ExportCSVImp();
		Properties prop = new Properties();
		InputStream in = ExportCSVImp.class.getResourceAsStream(loadfilename);
		Connection conn = null;
		Statement stmt = null;
		try {
			// getResourceAsStream gives null when the file is not on the classpath beside the
			// class.
			if (in == null) {
				System.err.println("无法找到文件 :" + loadfilename);
				return;
			}
			prop.load(in);
			Set keyValue = prop.keySet();
			for (Iterator it = keyValue.iterator(); it.hasNext();) {
				String key = (String) it.next();
				System.err.println(key + "==" + prop.getProperty(key));
			}
			OracleDataSource oraDataSource = null;
			oraDataSource = new OracleDataSource();
			oraDataSource.setURL("jdbc:oracle:thin:USER/PASSWORD@//203.0.113.10:1521/uprr4t");
			conn = oraDataSource.getConnection();

			if (conn == null) {
				System.err.println("conn  is  null");
				return;
			}
			stmt = conn.createStatement();
			if (stmt == null) {
				System.err.println("stmt  is  null");
				return;
			}
			stmt.execute("select PERSONBALANCENAME AS 用户名称 ,ADDRESS AS 地址  from PERSON_BALANCE");
			showResultSet(stmt.getResultSet());
			stmt.close();
			conn.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds the whole output in one buffer, column names first and then one line per row, and
	 * prints it only at the end. A NULL column is appended as the text null, since StringBuffer
	 * writes that for a null String.
	 */
	static void showResultSet(ResultSet resultSet) throws SQLException {
		if (resultSet == null) {
			System.err.println("resultSet  is  null");
			return;
		}
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		if (resultSetMetaData == null) {
			System.err.println("resultSetMetaData  is  null");
			return;
		}

		char linuxpath = '/';
		String newline = "\r\n";
		if (File.separatorChar == linuxpath) {
			newline = "\n";
		}

		int num = resultSetMetaData.getColumnCount();
		StringBuffer sbtitle = new StringBuffer();
		for (int i = 1; i <= num; i++) {

			String columName = resultSetMetaData.getColumnName(i);
			sbtitle.append("\"").append(columName).append("\"");
			if (i < num) {
				sbtitle.append(",");
			}
		}
		// The line end follows the header even when there are no columns.
		sbtitle.append(newline);
		while (resultSet.next()) {
			for (int i = 1; i <= num; i++) {
				sbtitle.append("\"").append(resultSet.getString(i)).append("\"");
				if (i < num) {
					sbtitle.append(",");
				}
				if (i == num) {
					sbtitle.append(newline);
				}
			}
			// Prints one empty line per row as it is read, so those blank lines appear before the
			// buffered table.
			System.out.println();
		}
		System.out.print(sbtitle);
	}
}
