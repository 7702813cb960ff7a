/*
 * Holds class-wide configuration in static fields: the status-to-return-code map, the
 * frequency-code map and the shell template. Only the instance setters assign these fields, while
 * every reader is static. Loading the class builds a Spring context from the hessian client XML
 * without keeping a reference to it. The static getters work only once the setters have run.
 */
package com.telnoto.uprr.api.hessian;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class UprrApiPropConfig {
	private static Map returnCodeMapping;
	private static Map freqCodeMapping;
	private static String shellTemplate;
	static {
		new FileSystemXmlApplicationContext(
				"classpath:com/telnoto/uprr/api/hessian/config/remote-service-hessian-client.xml");
	}

	/**
	 * Case-insensitive because stored keys are uppercased in setFreqCodeMapping; instead of
	 * returning false it throws with the registered codes listed, and a null code throws
	 * NullPointerException.
	 */
	public static boolean checkFreq(String mapCode) throws InvalidFreqException {
		if (freqCodeMapping.containsKey(mapCode.toUpperCase())) {
			return true;
		}
		throw new InvalidFreqException(new StringBuilder("freqCode:").append(
				mapCode).append(" is invalid,now registered freqCode::")
				.append(getRegisterFreq()).append(" ,pls check ")
				.append("remote-service-hessian-client.xml configNode: freqCodeMapping.")
				.toString());
	}

	/**
	 * Comma-joins the stored keys and drops the final comma; with an empty mapping,
	 * deleteCharAt(-1) throws StringIndexOutOfBoundsException.
	 */
	public static String getRegisterFreq() {
		Set keySet = freqCodeMapping.keySet();
		StringBuffer sb = new StringBuffer();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String freq = (String) iterator.next();
			sb.append(freq).append(',');
		} 
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public static String getSysFreqCode(String mapCode)
			throws InvalidFreqException {
		if (checkFreq(mapCode.toUpperCase())) {
			return (String) freqCodeMapping.get(mapCode.toUpperCase());
		}
		return null;
	}

	/**
	 * Copies into a new map with uppercased keys, so "month" and "Month" collapse into one entry,
	 * and whichever iterates last keeps its value.
	 */
	public void setFreqCodeMapping(Map freqCodeMapping) {
		Map m = new HashMap();
		for (Iterator iterator = freqCodeMapping.keySet().iterator(); iterator
				.hasNext();) {
			String userDefineFreq = (String) iterator.next();
			m.put(userDefineFreq.toUpperCase(), freqCodeMapping
					.get(userDefineFreq));
		}
		UprrApiPropConfig.freqCodeMapping = m;
	}

	public static String getShellTemplate() {
		return shellTemplate;
	}

	public void setShellTemplate(String shellTemplate) {
		UprrApiPropConfig.shellTemplate = shellTemplate;
	}

	public void setReturnCodeMapping(Map returnCodeMapping) {
		UprrApiPropConfig.returnCodeMapping = returnCodeMapping;
	}

	public static int getSuccessCode() {
		return Integer.parseInt((String) returnCodeMapping
				.get(RemoteCallResult.RESULT_STATUS_SUCCESS));
	}

	public static int getWarningCode() {
		return Integer.parseInt((String) returnCodeMapping
				.get(RemoteCallResult.RESULT_STATUS_WARNING));
	}

	public static int getFailCode() {
		return Integer.parseInt((String) returnCodeMapping
				.get(RemoteCallResult.RESULT_STATUS_FAIL));
	}

	/**
	 * Values must be strings holding integers: a mapping success -> "0" gives 0, while an unmapped
	 * status makes parseInt throw NumberFormatException.
	 */
	public static int getReturnCode(String returnStatus) {
		return Integer.parseInt((String) returnCodeMapping.get(returnStatus));
	}
}
