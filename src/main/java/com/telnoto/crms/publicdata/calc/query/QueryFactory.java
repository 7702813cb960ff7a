/*
 * Picks the query that serves a fetch condition by the condition's runtime class and passes it the
 * data sources. A condition of any other class gets null, which callers must handle.
 */
package com.telnoto.crms.publicdata.calc.query;

import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexConditionX;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

/**
 * 按取数条件的类型选查询器,与DataDisposalFactory的选择一致
 */
public class QueryFactory {

	public static IQuery getInstance(ICondition c, DBConnections db)
	{
		// The first matching branch wins. Where one condition class extends another, the more
		// specific class has to be tested before its parent.
		if (c instanceof RHIndexConditionX)
		{
			return RHQueryX.getInstance(db);
		}
		else if (c instanceof RHIndexCondition)
		{
			return RHQuery.getInstance(db);
		}
		else if (c instanceof IVIndexCondition)
		{
			return IVQuery.getInstance(db);
		}
		else if (c instanceof DVCondition)
		{
			return DVQuery.getInstance(db);
		}
		else
		{
			return null;
		}
	}
}
