package com.telnoto.uprr.api.hessian.udl;

import com.telnoto.uprr.api.hessian.RemoteCallResult;

/**
 * Remote job interface used by the UDL clients: start a job, then poll its state.
 */
public interface IUdlJobService  {

	/**
	 * Used by UdlJobRemote4DMain. UdlJobRemoteMain calls callJob2 instead.
	 */
	public RemoteCallResult callJob(String jobId,String callDate);
	public RemoteCallResult callJob2(String jobId,String callDate);
	
	/**
	 * 	
	 * <pre>
	 * 根据作业编号和数据日期，检查该作业是否已经执行，
	 * 如果正在执行，则返回正在执行的信息，否则返回执行成功的消息
	 * </pre>
	 * @param jobId
	 * @return 返回作业的执行状态
	 */
	public RemoteCallResult checkFinish(String jobId,String dataDate);
	
	/**
	 * 判断传入的作业日期是否匹配改作业编号的频率日历中的最后一天。
	 * 对于日作业总是返回true。
	 */
	public boolean isMatchFreqReportDate(String jobId,String callDate);
	
	/**
	 * <pre>
	 * 通过作业Id和作业日期获取实际需要检查的日作业日期、或者是依赖频率中的日作业日期。
	 * 如果该作业不依赖于频率完成情况,那么返回值与原传入值相同。 
	 * </pre>
	 * @param jobId 作业Id，如：j_report
	 * @param jobDate 作业日期
	 * @return 返回基于jobDate算出的实际需要查询对应作业的日期
	 */
	public String getJobFreqDataDate(String jobId,String jobDate);
}
