/*
 * Picks the handler that turns a condition into a value by testing the condition's runtime type
 * against each supported condition class, and passes the shared DBConnections to the chosen
 * handler.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.condition.PointCondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexConditionX;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

public class DataDisposalFactory {

	public static IDataDisposalable getInstance(ICondition c, DBConnections db)
	{
		// The X test runs before the plain RH test, so a condition that passes both gets
		// RHDataDisposalX. Point conditions and any other type get null, which the caller must
		// check before use.
		if (c instanceof RHIndexConditionX)
		{
			return new RHDataDisposalX(db);
		}
		else if (c instanceof RHIndexCondition)
		{
			return new RHDataDisposal(db);
		}
		else if (c instanceof IVIndexCondition)
		{
			return new IVDataDisposal(db);
		}
		else if (c instanceof DVCondition)
		{
			return new DVDataDisposal(db);
		}
		else if (c instanceof PointCondition)
		{
			return null;
		}
		else
		{
			return null;
		}
	}
}
