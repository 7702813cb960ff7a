/*
 * Declares the single operation every index-fetch handler offers: turn a condition into one
 * double, or report through a checked exception that the report, the condition or the fetched
 * status cannot be used.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.exception.FetchConditionMistakenException;
import com.telnoto.crms.publicdata.exception.ReportUnCreateException;
import com.telnoto.crms.publicdata.exception.UnFollowStrictFetchEndStatusDataException;

/**
*
*指标取数处理
*
*
*/

public interface IDataDisposalable {

	public double getValue(ICondition c)  throws ReportUnCreateException,FetchConditionMistakenException,UnFollowStrictFetchEndStatusDataException ;
}
