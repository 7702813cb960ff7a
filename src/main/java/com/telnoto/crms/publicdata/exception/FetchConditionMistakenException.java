/*
 * Checked exception with a fixed message, saying that a fetch condition is wrong, without naming
 * which part.
 */
package com.telnoto.crms.publicdata.exception;

/**
 * 取数条件有错误
 */
public class FetchConditionMistakenException extends Exception {

	private static final long serialVersionUID = 1L;

	public FetchConditionMistakenException() {
		super("the fetch condition is mistaken");
	}
}
