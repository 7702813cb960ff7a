/*
 * Shape-checks data dates as dddd-dd-dd; calendar validity is not tested, so 2008-13-45 passes.
 */
package com.telnoto.uprr.api.hessian;

public class InvokeValidate {
	
	public static boolean checkDataDate(String dataDate){
		return dataDate.matches("\\d{4}-\\d{2}-\\d{2}");
	}
}
