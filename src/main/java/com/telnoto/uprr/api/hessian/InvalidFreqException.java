/*
 * Checked exception raised when a frequency code is not registered.
 */
package com.telnoto.uprr.api.hessian;

public class InvalidFreqException extends Exception {
	
	public InvalidFreqException(String msg) {
		super(msg);
	}

	private static final long serialVersionUID = 1L;

}
