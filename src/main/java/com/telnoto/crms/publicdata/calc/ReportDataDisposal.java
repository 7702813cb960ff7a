/*
 * Fetches numeric values for atomic data conditions, one at a time or in batches, through a single
 * shared instance. The first getDataDisposalInstance call fixes the data sources and the
 * connection helper. Every later fetch asks DataDisposalFactory for a handler suited to the
 * condition and calls its getValue. Single fetches catch failures and return 0, while batch
 * fetches record each failure in that condition's ResultDetail. Batches of up to ten run in list
 * order on the calling thread; larger ones become ConditionCalcUnit tasks run by a command with a
 * bounded thread count.
 */
package com.telnoto.crms.publicdata.calc;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.calc.query.concurrent.BatchFmlCalcContainerCommand4U;
import com.telnoto.crms.publicdata.calc.query.concurrent.ConditionCalcUnit;
import com.telnoto.crms.publicdata.condition.DVCondition;
import com.telnoto.crms.publicdata.condition.ICondition;
import com.telnoto.crms.publicdata.condition.IVIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexCondition;
import com.telnoto.crms.publicdata.condition.RHIndexConditionX;
import com.telnoto.crms.publicdata.dbutils.DBConnections;
import com.telnoto.crms.publicdata.exception.FetchConditionMistakenException;
import com.telnoto.crms.publicdata.exception.ReportUnCreateException;
import com.telnoto.crms.publicdata.exception.UnFollowStrictFetchEndStatusDataException;
import com.telnoto.crms.publicdata.result.BatchResult;
import com.telnoto.crms.publicdata.result.ResultDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import telnoto.crms.util.monitor.Monitor;

/**
 * <p>
 * ReportDataDisposal 数据中心使用的统一处理类，本类不处理公式，仅处理退化为原子的
 * ICondition类
 * </P>
 * 
 */
public class ReportDataDisposal {
	private static final Logger log = Logger.getLogger(ReportDataDisposal.class);

	/**
	 * Set only by the first initialization; later calls that pass other data sources leave these
	 * unchanged.
	 */
	private static DataSource		metads, workds, reportds;

	/**
	 * Shared connection helper handed to every handler and calculation unit created here.
	 */
	private static DBConnections	db;

	private static ReportDataDisposal dd;
	/**
	 * 默认的并发线程数，为系统CPU数的两倍
	 */
	private static int defaultConcurrentThread = Runtime.getRuntime().availableProcessors() * 2;

	private ReportDataDisposal() {
	}

	public static synchronized ReportDataDisposal getDataDisposalInstance(
			DataSource md, DataSource wd, DataSource rd) {
		return initDS(md, wd, rd);
	}

	/**
	 * Only the first call creates the instance, so data sources passed afterward are ignored. The
	 * synchronized public overloads are what keep two threads from both seeing a null instance
	 * here.
	 */
	private static ReportDataDisposal initDS(DataSource md, DataSource wd,
			DataSource rd) {
		if (dd == null) {
			metads = md;
			workds = wd;
			reportds = rd;
			db = DBConnections.getInstance(md, wd, rd);
			dd = new ReportDataDisposal();
		}
		return dd;
	}

	public static synchronized ReportDataDisposal getDataDisposalInstance(
			DataSource md, DataSource rd) {
		// Passes null as the work data source; the meta and report sources are used as given.
		return initDS(md, null, rd);
	}

	/**
	 * 清除数据缓存，通知所有数据关联的缓存对象
	 */
	public void cleanCache() {
		DataCacheMananger.getInstance().clear();
	}

	public void setCacheSize(int size) {
		DataCacheMananger.getInstance().setCacheSize(size);
	}

	/**
	 * 获取原子条件的具体值，取数出错时记录日志并返回0
	 */
	public double getValue(ICondition c) {
		// Starts true and is cleared only after the handler returns, so any caught exception
		// leaves it set and the method returns the initial 0.
		boolean isErrorOcurr = true;
		String memo = null;
		double v = 0;
		// Handler lookup sits outside the try block, so a failure here reaches the caller instead
		// of becoming 0.
		IDataDisposalable id = DataDisposalFactory.getInstance(c, db);
		try {
			v = id.getValue(c);
			isErrorOcurr = false;
		} catch (ReportUnCreateException e) {
			memo = "报表未创建,取不到数.取数条件：" + c + "  详细错误：" + e.getMessage();
			log.warn(memo, e);
		} catch (FetchConditionMistakenException e) {
			memo = "取数条件有错误,取不到数，取数条件：" + c + "  详细错误："
					+ e.getMessage();
			log.warn(memo, e);
		} catch (UnFollowStrictFetchEndStatusDataException e) {
			memo = "取数条件有错误,取不到数，取数条件：" + c + "  详细错误："
					+ e.getMessage();
			log.warn(memo, e);
		} catch (Exception e) {
			memo = "取数发生错误,这一般是基础信息配置有误. 取数条件：" + c + "  详细错误："
					+ e.getMessage();
			log.warn(memo, e);
		}
		if (isErrorOcurr) {
			log.warn(memo);
		}
		return v;
	}

	/**
	 * 同时取多个条件的值。条件不多于10个时按顺序取数，否则用"默认并发线程数"个并发线程同时从数据库中取数。
	 * <br>
	 * 另一个方法{@link #getValue(List, int)}提供控制任务并发线程数的接口，
	 * 以控制对于数据系统的冲击。
	 */
	public BatchResult getValue(List conditionL) {
		return getValue(conditionL, defaultConcurrentThread);
	}

	/**
	 * @see #getValue(List)
	 * @param concurrentThread
	 *            需要任务用多少个并发线程来计算,此值控制 计算时对于数据系统的冲击
	 */
	public BatchResult getValue(List conditionL, int concurrentThread) {
		long begin = 0L;
		if (log.isDebugEnabled()) {
			begin = Monitor.monitor();
		}
		// Size threshold: a list of 10 conditions is fetched sequentially, while 11 conditions
		// switch to the concurrent path.
		if (conditionL.size() <= 10) {
			BatchResult br = runByQueueOrder(conditionL);
			if (log.isDebugEnabled()) {
				Monitor.endMonitor("batchConditionCalc", begin);
			}
			return br;
		}
		List ccL = new ArrayList();
		Iterator iterator = conditionL.iterator();
		while (iterator.hasNext()) {
			ICondition c = (ICondition) iterator.next();
			// Each unit pairs a condition with the shared connection helper and afterwards
			// supplies its condition and value detail.
			ccL.add(new ConditionCalcUnit(c, db));
		}
		log.info(new StringBuilder(
				"will calc condition  Num: ").append(conditionL.size()).toString());
		BatchFmlCalcContainerCommand4U cmd = new BatchFmlCalcContainerCommand4U(
				ccL, concurrentThread);
		// The loop below reads each unit's detail right after execute returns, in the same order
		// as the input list.
		cmd.execute();
		BatchResult r = new BatchResult();
		Iterator iterator1 = ccL.iterator();
		while (iterator1.hasNext()) {
			ConditionCalcUnit cc = (ConditionCalcUnit) iterator1
					.next();
			r.put(cc.getCondition(), cc.getValueDetail());
		}
		if (log.isDebugEnabled()) {
			Monitor.endMonitor("batchConditionCalc", begin);
		}
		return r;
	}

	/**
	 * Runs each condition on the calling thread. A failing condition is logged and marked in its
	 * own ResultDetail, and the loop goes on with the next one.
	 */
	private BatchResult runByQueueOrder(List taskL) {
		BatchResult r = new BatchResult();
		Iterator iterator = taskL.iterator();
		while (iterator.hasNext()) {
			ICondition c = (ICondition) iterator.next();
			IDataDisposalable id = DataDisposalFactory
					.getInstance(c, db);
			ResultDetail valueDetail = new ResultDetail();
			boolean isErrorOcurr = false;
			String memo = null;
			try {
				double v = id.getValue(c);
				valueDetail.setValue(v);
			} catch (ReportUnCreateException e) {
				isErrorOcurr = true;
				memo = "报表未创建,取不到数.取数条件：" + c + "  详细错误："
						+ e.getMessage();
				// Only a report that has not been created gets NaN as its value; the other error
				// branches leave the detail's value as it was constructed.
				valueDetail.setValue(Double.NaN);
			} catch (FetchConditionMistakenException e) {
				isErrorOcurr = true;
				memo = "取数条件有错误,取不到数，取数条件：" + c + "  详细错误："
						+ e.getMessage();
			} catch (UnFollowStrictFetchEndStatusDataException e) {
				isErrorOcurr = true;
				memo = "取数条件有错误,取不到数，取数条件：" + c + "  详细错误："
						+ e.getMessage();
			} catch (Exception e) {
				isErrorOcurr = true;
				memo = "取数发生错误,这一般是基础信息配置有误. 取数条件：" + c + "  详细错误："
						+ e.getMessage();
			} finally {
				// Runs in finally, so every caught failure puts the error flag and memo on the
				// detail before it is stored.
				if (isErrorOcurr) {
					log.warn(memo);
					valueDetail.setErrorOccur();
					valueDetail.setValueMemo(memo);
				}
			}
			r.put(c, valueDetail);
		}
		return r;
	}

	/**
	 * 指标获取
	 * 
	 * @param indexId
	 *            指标id
	 * @param attriId
	 *            指标属性最小一个层次指标id
	 * @param report_date
	 *            时间戳
	 * @param bankId
	 *            机构id
	 * @param freq
	 *            频率
	 */
	public double zb(String indexId, String attriId, String report_date,
			String bankId, String freq) {
		// Goes through the single-condition getValue, so any fetch error comes back as 0 rather
		// than an exception; the same holds for the other zb, iv and dv wrappers.
		return getValue(new RHIndexCondition(indexId, attriId, report_date,
				bankId, freq));
	}

	/**
	 * 指标获取 可以指定币种
	 * 
	 * @param indexId
	 *            指标id
	 * @param attriId
	 *            指标属性最小一个层次指标id
	 * @param report_date
	 *            时间戳
	 * @param bankId
	 *            机构id
	 * @param freq
	 *            频率
	 * @param rhCurr
	 *            所要取值的币种
	 */
	public double zb(String indexId, String attriId, String report_date,
			String bankId, String freq, String rhCurr) {
		return getValue(new RHIndexConditionX(indexId, attriId, report_date,
				bankId, freq, rhCurr));
	}

	/**
	 * @param indexId
	 *            指标名
	 * @param report_date
	 *            报表日期 时间戳
	 * @param bankId
	 *            报表层面机构id
	 * @param curr
	 *            币种
	 */
	public double iv(String indexId, String report_date, String bankId,
			String curr) {
		return getValue(new IVIndexCondition(indexId, report_date, bankId, curr));
	}

	/**
	 * 取数（多维分析）方法
	 * 
	 * @param reportId
	 *            报表Id
	 * @param dim
	 *            多维的维度
	 * @param anaCol
	 *            分析栏位
	 * @param date
	 *            营业日期
	 * @param bank
	 *            报表层面机构号
	 * @param curr
	 *            币种
	 */
	public double dv(String reportId, String dim, String anaCol, String date,
			String bank, String curr) {
		return getValue(new DVCondition(reportId, dim, anaCol, date, bank, curr));

	}

}
