/*
 * Maps each fetch condition of a batch to its ResultDetail. Lookup goes by condition equality, so
 * an equal new condition finds the same detail and an unknown one gets null.
 */
package com.telnoto.crms.publicdata.result;

import com.telnoto.crms.publicdata.condition.ICondition;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 批量取数结果,每个取数条件对应一个ResultDetail
 * </p>
 *
 */
public class BatchResult {
	private Map detailMap = new HashMap();

	public void put(ICondition c, ResultDetail detail) {
		detailMap.put(c, detail);
	}

	public ResultDetail get(ICondition c) {
		return (ResultDetail) detailMap.get(c);
	}
}
