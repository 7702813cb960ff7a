/*
 * Outcome of one fetch condition. The value starts at 0 and the error flag at false, and the memo
 * carries the explanation text.
 */
package com.telnoto.crms.publicdata.result;

/**
 * <p>
 * 单个取数条件的结果：值,是否出错,出错说明
 * </p>
 *
 */
public class ResultDetail {
	private double value;
	private boolean errorOccur;
	private String valueMemo;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public boolean isErrorOccur() {
		return errorOccur;
	}

	/**
	 * One-way: there is no way to clear the flag once it is set on this object.
	 */
	public void setErrorOccur() {
		this.errorOccur = true;
	}

	public String getValueMemo() {
		return valueMemo;
	}

	public void setValueMemo(String valueMemo) {
		this.valueMemo = valueMemo;
	}
}
