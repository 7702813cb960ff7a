/*
 * Checked exception with a fixed message, for a report whose status cannot be found.
 */
package com.telnoto.crms.publicdata.exception;

/**
 * 报表未创建(查不到报表状态)
 */
public class ReportUnCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportUnCreateException() {
		super("the report is not created: it has no status");
	}
}
