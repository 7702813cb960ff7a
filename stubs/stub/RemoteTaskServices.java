/*
 * Stand-in for the UPRR platform's remote task services, served over Hessian at
 * /uprr/remote/crmsTaskService, /uprr/remote/mdrTaskService and /uprr/remote/udlJobService
 * (ICrmsTaskService, IMdrTaskService, IUdlJobService). The real services command agent programs
 * on other machines; these run nothing and answer from the request: a date that is no real
 * calendar day fails, a date after today or off its frequency's period end gives a warning,
 * and a UDL job reports running until it has been checked once.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnoto.uprr.api.hessian.RemoteCallResult;
import com.telnoto.uprr.api.hessian.crms.ICrmsTaskService;
import com.telnoto.uprr.api.hessian.mdr.IMdrTaskService;
import com.telnoto.uprr.api.hessian.udl.IUdlJobService;

/**
 * Registers three Hessian endpoints on the given HttpServer, each a HessianSkeleton wrapping one
 * service object; the handler buffers the reply and, if the call throws, sends status 500 with the
 * exception text instead. The CRMS and MDR answers are computed only from the request, through
 * checkDay and, for frequency runs, isPeriodEnd. The UDL service keeps a map of check counts keyed
 * by job id and date. callJob resets that count to zero, and checkFinish fails for a key never
 * started, answers running at count zero, and succeeds after that.
 */
public class RemoteTaskServices {

	public static void register(HttpServer server) {
		add(server, "crmsTaskService", new CrmsTaskService(), ICrmsTaskService.class);
		add(server, "mdrTaskService", new MdrTaskService(), IMdrTaskService.class);
		add(server, "udlJobService", new UdlJobService(), IUdlJobService.class);
	}

	private static void add(HttpServer server, String name, Object service, Class api) {
		final HessianSkeleton skeleton = new HessianSkeleton(service, api);
		server.createContext("/uprr/remote/" + name, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int code = 200;
				try {
					skeleton.invoke(ex.getRequestBody(), out);
				} catch (Exception e) {
					out.reset();
					out.write(String.valueOf(e).getBytes("UTF-8"));
					code = 500;
				}
				ex.getResponseHeaders().set("Content-Type", "x-application/hessian");
				ex.sendResponseHeaders(code, out.size());
				ex.getResponseBody().write(out.toByteArray());
				ex.close();
			}
		});
	}

	/** Whether the day ends a period of the system frequency code (D W T M Q H Y). */
	static boolean isPeriodEnd(String freq, Calendar c) {
		int d = c.get(Calendar.DAY_OF_MONTH);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int m = c.get(Calendar.MONTH);
		if ("D".equals(freq)) return true;
		if ("W".equals(freq)) return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
		if ("T".equals(freq)) return d == 10 || d == 20 || d == last;
		if (d != last) return false;
		if ("M".equals(freq)) return true;
		if ("Q".equals(freq)) return m % 3 == 2;
		if ("H".equals(freq)) return m % 6 == 5;
		return "Y".equals(freq) && m == 11;
	}

	static RemoteCallResult result(String status, String desc) {
		RemoteCallResult r = new RemoteCallResult(status);
		r.setStautsDesc(desc);
		return r;
	}

	/** Fail for no real day, warning for a day after today, otherwise null. */
	static RemoteCallResult checkDay(Calendar c, String date) {
		if (c == null) {
			return result(RemoteCallResult.RESULT_STATUS_FAIL, date + " is no calendar day");
		}
		if (c.getTime().after(new Date())) {
			return result(RemoteCallResult.RESULT_STATUS_WARNING, "no data yet for " + date);
		}
		return null;
	}

	static class CrmsTaskService implements ICrmsTaskService {
		public RemoteCallResult callTask(String taskId, String dataDate) {
			return runTask("4D task", taskId, dataDate);
		}

		public RemoteCallResult callTask2(String taskId, String dataDate) {
			return runTask("task", taskId, dataDate);
		}

		public RemoteCallResult callTasks(String freq, String dataDate) {
			return runTasks("4D tasks", freq, dataDate);
		}

		public RemoteCallResult callTasks2(String freq, String dataDate) {
			return runTasks("tasks", freq, dataDate);
		}

		private RemoteCallResult runTask(String kind, String taskId, String dataDate) {
			if (taskId == null || taskId.trim().length() == 0) {
				return result(RemoteCallResult.RESULT_STATUS_FAIL, "no task id");
			}
			RemoteCallResult bad = checkDay(UprrPlatform.day(dataDate), dataDate);
			if (bad != null) {
				return bad;
			}
			return result(RemoteCallResult.RESULT_STATUS_SUCCESS, kind + " " + taskId + " ran for " + dataDate);
		}

		private RemoteCallResult runTasks(String kind, String freq, String dataDate) {
			Calendar c = UprrPlatform.day(dataDate);
			RemoteCallResult bad = checkDay(c, dataDate);
			if (bad != null) {
				return bad;
			}
			if (freq == null || !freq.matches("[DWTMQHY]")) {
				return result(RemoteCallResult.RESULT_STATUS_FAIL, "unknown frequency " + freq);
			}
			if (!isPeriodEnd(freq, c)) {
				return result(RemoteCallResult.RESULT_STATUS_WARNING, dataDate + " ends no period of " + freq
						+ ": no " + kind + " due");
			}
			return result(RemoteCallResult.RESULT_STATUS_SUCCESS, kind + " of " + freq + " ran for " + dataDate);
		}
	}

	static class MdrTaskService implements IMdrTaskService {
		private int runs;

		public synchronized RemoteCallResult callAll() {
			runs++;
			return result(RemoteCallResult.RESULT_STATUS_SUCCESS, "MDR run " + runs + " done");
		}

		public RemoteCallResult uobOutput(String basedate) {
			RemoteCallResult bad = checkDay(UprrPlatform.day(basedate), basedate);
			if (bad != null) {
				return bad;
			}
			return result(RemoteCallResult.RESULT_STATUS_SUCCESS, "UOB output written for " + basedate);
		}
	}

	/** Jobs by "jobId@date": how often each was checked. A job id ending _w _t _m _q _h _y has that frequency. */
	static class UdlJobService implements IUdlJobService {
		private final Map checks = new HashMap();

		public RemoteCallResult callJob(String jobId, String callDate) {
			RemoteCallResult bad = checkDay(UprrPlatform.day(callDate), callDate);
			if (bad != null) {
				return bad;
			}
			synchronized (checks) {
				checks.put(jobId + "@" + callDate, new Integer(0));
			}
			return result(RemoteCallResult.RESULT_STATUS_RUNNING, "job " + jobId + " started for " + callDate);
		}

		public RemoteCallResult callJob2(String jobId, String callDate) {
			if (UprrPlatform.day(callDate) != null && !isMatchFreqReportDate(jobId, callDate)) {
				return result(RemoteCallResult.RESULT_STATUS_WARNING, callDate + " ends no period of job "
						+ jobId + ": not started");
			}
			return callJob(jobId, callDate);
		}

		public RemoteCallResult checkFinish(String jobId, String dataDate) {
			String key = jobId + "@" + dataDate;
			synchronized (checks) {
				Integer n = (Integer) checks.get(key);
				if (n == null) {
					return result(RemoteCallResult.RESULT_STATUS_FAIL, "job " + jobId + " not started for " + dataDate);
				}
				checks.put(key, new Integer(n.intValue() + 1));
				if (n.intValue() == 0) {
					return result(RemoteCallResult.RESULT_STATUS_RUNNING, "job " + jobId + " running");
				}
			}
			return result(RemoteCallResult.RESULT_STATUS_SUCCESS, "job " + jobId + " finished for " + dataDate);
		}

		public boolean isMatchFreqReportDate(String jobId, String callDate) {
			Calendar c = UprrPlatform.day(callDate);
			return c != null && isPeriodEnd(freq(jobId), c);
		}

		/** A frequency job checks the daily run of the day it was called for. */
		public String getJobFreqDataDate(String jobId, String jobDate) {
			return jobDate;
		}

		private String freq(String jobId) {
			int i = jobId.lastIndexOf('_');
			String f = i < 0 ? "" : jobId.substring(i + 1).toUpperCase();
			return f.length() == 1 && "WTMQHY".contains(f) ? f : "D";
		}
	}
}
