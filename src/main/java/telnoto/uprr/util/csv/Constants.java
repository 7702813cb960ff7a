package telnoto.uprr.util.csv;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the CSV export shows for entries and status codes.
 */
public class Constants {

	/**
	 * Tables an export entry can read; the entry id is the table name (any case).
	 * ExportCSVImp translates the code columns and quotes some columns by these names.
	 */
	private static final String[] ENTRY_TABLES = { "TA13_DEP_BALANCE", "TA13_DEP_COLL_BALANCE",
			"TA13_LOAN_BALANCE", "TA13_LOAN_AMOUNT", "TA12_BUSS_TYPE", "V01_BANK_BASIS",
			"T01_SELECT_REGION", "T01_TREE_CODE" };

	/** VALIDATE_STATUS code -> name */
	private static final Map VALIDATE_NAMES = new HashMap();

	/** CONVERT_STATUS code -> name */
	private static final Map CONVERT_NAMES = new HashMap();

	static {
		VALIDATE_NAMES.put("0", "未校验");
		VALIDATE_NAMES.put("1", "校验通过");
		VALIDATE_NAMES.put("2", "校验未通过");

		CONVERT_NAMES.put("0", "未转换");
		CONVERT_NAMES.put("1", "转换成功");
		CONVERT_NAMES.put("2", "转换失败");
	}

	/**
	 * @return the table exported by the entry, "" for an unknown or empty entry (never null)
	 */
	public static String getTableNmByEntry(String entryId) {
		if (entryId != null) {
			String id = entryId.trim();
			for (int i = 0; i < ENTRY_TABLES.length; i++) {
				if (ENTRY_TABLES[i].equalsIgnoreCase(id)) {
					return ENTRY_TABLES[i];
				}
			}
		}
		return "";
	}

	/**
	 * @return the name of a VALIDATE_STATUS code; an unknown code is returned unchanged
	 */
	public static String getValidateNmByCode(String code) {
		return getName(VALIDATE_NAMES, code);
	}

	/**
	 * @return the name of a CONVERT_STATUS code; an unknown code is returned unchanged
	 */
	public static String getConvertNmByCode(String code) {
		return getName(CONVERT_NAMES, code);
	}

	private static String getName(Map names, String code) {
		if (code == null) {
			return null;
		}
		String name = (String) names.get(code.trim());
		return name != null ? name : code;
	}
}
