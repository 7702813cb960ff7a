package telnoto.uprr.util.csv;

/**
 * Names the CSV export shows for entries and status codes.
 */
public class Constants {

	/**
	 * Tables whose exports ExportCSVImp translates or quotes by name; the entry id is the table
	 * name (any case).
	 */
	private static final String[] ENTRY_TABLES = { "TA13_DEP_BALANCE", "TA13_DEP_COLL_BALANCE",
			"TA13_LOAN_BALANCE", "TA13_LOAN_AMOUNT" };

	/**
	 * @return the table exported by the entry, "" for an unknown or empty entry (never null)
	 */
	public static String getTableNmByEntry(String entryId) {
		for (int i = 0; i < ENTRY_TABLES.length; i++) {
			// equalsIgnoreCase is false for null, so a null entry also ends in "".
			if (ENTRY_TABLES[i].equalsIgnoreCase(entryId)) {
				// Returns the spelling of the list, whatever case entryId has, so callers can
				// compare with ==-free equals on the upper-case name.
				return ENTRY_TABLES[i];
			}
		}
		return "";
	}

	/**
	 * No VALIDATE_STATUS code is named by this code base, so a code is shown as it is.
	 */
	public static String getValidateNmByCode(String code) {
		return code;
	}

	/**
	 * No CONVERT_STATUS code is named by this code base, so a code is shown as it is.
	 */
	public static String getConvertNmByCode(String code) {
		return code;
	}
}
