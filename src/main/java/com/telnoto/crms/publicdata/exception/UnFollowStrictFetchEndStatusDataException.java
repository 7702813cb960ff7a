/*
 * Checked exception for reading a report not in end status while only end-status reports may be
 * read.
 */
package com.telnoto.crms.publicdata.exception;

/**
 * 只许取"end"状态报表的数据,而报表未到此状态
 */
public class UnFollowStrictFetchEndStatusDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnFollowStrictFetchEndStatusDataException() {
		super("only reports in end status can be read: no work data source");
	}
}
