/*
 * Values read from one report term, keyed by fetch condition equality. Call containsKey before
 * get, because get unboxes the stored Double and throws NullPointerException for a missing key or
 * a null value.
 */
package com.telnoto.crms.publicdata.result;

import com.telnoto.crms.publicdata.condition.ICondition;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 一期报表取出的数据,以取数条件为键
 * </p>
 *
 */
public class TermInnerResult {
	private Map valueMap = new HashMap();

	public void put(ICondition c, Double value) {
		valueMap.put(c, value);
	}

	public boolean containsKey(ICondition c) {
		return valueMap.containsKey(c);
	}

	public double get(ICondition c) {
		return ((Double) valueMap.get(c)).doubleValue();
	}
}
