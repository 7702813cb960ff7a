/*
 * Carries a remote call's status string and an optional description. It answers status questions
 * in two ways: by comparing the string directly, or by looking up the status's numeric return code
 * in UprrApiPropConfig. Two shared instances stand for the running and candidate-fail states.
 * Equality and hashing use the status alone, so results that differ only in description are equal.
 */
package com.telnoto.uprr.api.hessian;

import java.io.Serializable;

public class RemoteCallResult implements Serializable {
	private static final long serialVersionUID = -2515566939758246306L;
	public static final String RESULT_STATUS_SUCCESS = "success";
	public static final String RESULT_STATUS_FAIL = "fail";
	public static final String RESULT_STATUS_WARNING = "warning";
	public static final String RESULT_STATUS_RUNNING = "running";
	public static final String RESULT_STATUS_CANDIDATE_FAIL = "candidateFail";
	
	private String status;
	/**
	 * Every caller of getCandidateFailResult gets this one object, so setting a description on it
	 * changes what all holders see.
	 */
	private static RemoteCallResult frc = new RemoteCallResult(
			RESULT_STATUS_CANDIDATE_FAIL);
	private static RemoteCallResult runningRR = new RemoteCallResult(
			RESULT_STATUS_RUNNING);

	private String stautsDesc;
	
	public static RemoteCallResult getRunningResult() {
		return runningRR;
	}

	public static RemoteCallResult getCandidateFailResult() {
		return frc;
	}

	/**
	 * Plain string comparison, so it needs no return-code configuration; a null status throws
	 * NullPointerException.
	 */
	public boolean isCandidateFail() {
		return status.equals(RESULT_STATUS_CANDIDATE_FAIL);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final RemoteCallResult other = (RemoteCallResult) obj;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		return true;
	}

	public String getStatus() {
		return status;
	}

	public RemoteCallResult(String status) {
		super();
		this.status = status;
	}

	public boolean isRunning() {
		return status.equals(RESULT_STATUS_RUNNING);
	}

	/**
	 * Looks up the configured code for this status; an unmapped status passes null to
	 * Integer.parseInt, which throws NumberFormatException.
	 */
	public int getStautsCode() {
		return UprrApiPropConfig.getReturnCode(status);
	}

	/**
	 * Compares codes, not strings: if fail and another status were configured with the same code,
	 * both would report isFail.
	 */
	public boolean isFail() {
		if (getStautsCode() == UprrApiPropConfig.getFailCode()) {
			return true;
		}
		return false;
	}

	public boolean isSuccess() {
		if (getStautsCode() == UprrApiPropConfig.getSuccessCode()) {
			return true;
		}
		return false;
	}

	public boolean isWarning() {
		if (getStautsCode() == UprrApiPropConfig.getWarningCode()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "RemoteCallResult [status=" + status + ", stautsDesc="
				+ stautsDesc + "]";
	}

	public String getStautsDesc() {
		return stautsDesc;
	}

	public void setStautsDesc(String stautsDesc) {
		this.stautsDesc = stautsDesc;
	}
}
