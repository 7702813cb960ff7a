/*
 * Generates one launcher script per key of sysParamM by filling placeholders in the shell template
 * from UprrApiPropConfig. The filled values are the working directory, the library class path, the
 * main class name, the positional arguments and the exit-code expression. The first argument picks
 * the flavour: "unix" in any case yields .sh files with $ variables and exit $?, and anything else
 * yields .bat files with % variables and %errorlevel%. sysM supplies each file's base name, and
 * all files go into the fixed genTarget directory.
 */
package com.telnoto.uprr.api.hessian;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class ShellGenerate {
	private static Logger log;
	static {
		try {
			URL url = ShellGenerate.class
					.getResource("/com/telnoto/uprr/api/hessian/config/log4j.xml");
			DOMConfigurator.configure(url);
			System.out.println("init success:  associate log4j config file");
		} catch (Exception e) {
			System.err
					.println(new StringBuilder("未找到log4j.xml或加载发生异常.").append(
							e.getMessage()).toString());
			e.printStackTrace();
		}
		log = Logger.getLogger(ShellGenerate.class);

	}
	/**
	 * Jar names placed, in this order, under the lib folder of the work directory on the generated
	 * class path.
	 */
	private static String[] lib = { "spring.jar", "hessian-3.0.20.jar",
			"log4j-1.2.13.jar", "commons-logging-1.0.4.jar" };
	/**
	 * Maps each main class name to the count of positional arguments its script passes through;
	 * only these keys produce scripts.
	 */
	private static Map sysParamM = new HashMap();
	/**
	 * Maps each main class name to its script's base file name; it is read only for keys that
	 * sysParamM also holds.
	 */
	private static Map sysM = new HashMap();
	static {
		sysParamM.put("com.telnoto.uprr.api.hessian.udl.UdlJobRemoteMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.udl.UdlJobRemote4DMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteBatchMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteBatch4DMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.mdr.MdrTaskRemoteMain",
				new Integer(2));
		sysParamM.put("com.telnoto.uprr.api.hessian.mdr.MdrUobOutputRemoteMain",
				new Integer(1));
		sysM.put("com.telnoto.uprr.api.hessian.udl.UdlJobRemoteMain", "etl");
		sysM.put("com.telnoto.uprr.api.hessian.udl.UdlJobRemote4DMain", "etl4d");
		sysM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemote4DMain",
				"report");
		sysM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteMain",
				"reportc");
		sysM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteBatchMain",
				"reports");
		sysM.put("com.telnoto.uprr.api.hessian.crms.CrmsTaskRemoteBatch4DMain",
				"reports4d");
		sysM.put("com.telnoto.uprr.api.hessian.mdr.MdrTaskRemoteMain", "mdr");
		sysM.put("com.telnoto.uprr.api.hessian.mdr.MdrUobOutputRemoteMain",
				"uob");
	}

	public static void main(String[] args) throws IOException {
		// Needs at least two arguments, deploy OS and deploy directory; fewer throws
		// ArrayIndexOutOfBoundsException.
		String deployOs = args[0];
		String deployDir = args[1];
		boolean isDeployUnix = "unix".equalsIgnoreCase(deployOs);
		String shellTemplate = UprrApiPropConfig.getShellTemplate();
		// 执行生成脚本
		String genTarget = "D:/devWorkspace/workedingWorkspace/uprr.api/apitarget/";
		for (Iterator iterator = sysParamM.keySet().iterator(); iterator
				.hasNext();) {
			String genSysMain = (String) iterator.next();
			int paramNum = ((Integer) sysParamM.get(genSysMain)).intValue();
			// shell 脚本生成
			if (isDeployUnix) {
				String us0 = StringUtils.replace(shellTemplate, "$setWorkDir",
						new StringBuilder("export workDir=").append(deployDir)
								.toString());
				String us1 = StringUtils.replace(us0, "$relyLib",
						getRelyLibDesc(false));
				String us2 = StringUtils.replace(us1, "$main", genSysMain);
				// For a count of 2 this inserts "$1  $2  ".
				String us3 = StringUtils.replace(us2, "$param", getParam(false,
						paramNum));
				String us4 = StringUtils.replace(us3, "$exitResponse",
						"exit $?");
				String us5 = StringUtils.replace(us4, "$errorCode", " $?");
				System.out.println(us5);
				File file = new File(genTarget + sysM.get(genSysMain) + ".sh");
				// Any existing script of the same name is removed before the new text is written
				// in GBK encoding.
				if (file.exists())
					file.delete();
				FileUtils.writeStringToFile(file, us5, "gbk");
			}else{
				String ws0 = StringUtils.replace(shellTemplate, "$setWorkDir",
						new StringBuilder("set workDir=").append(deployDir)
								.toString());
				String ws1 = StringUtils.replace(ws0, "$relyLib",
						getRelyLibDesc(true));
				String ws2 = StringUtils.replace(ws1, "$main", genSysMain);
				String ws3 = StringUtils.replace(ws2, "$param", getParam(true,
						paramNum));
				String ws4 = StringUtils.replace(ws3, "$exitResponse",
						"exit %errorlevel%");
				String ws5 = StringUtils.replace(ws4, "$errorCode", " %errorlevel%");
				System.out.println(ws5);
				File file = new File(genTarget + sysM.get(genSysMain) + ".bat");
				if (file.exists())
					file.delete();
				FileUtils.writeStringToFile(file, ws5, "gbk");
			}
		}
	}

	/**
	 * Joins the jars into one path string, placing the platform separator before each entry, so
	 * the result starts with a separator: on Unix,
	 * ":$workDir/lib/spring.jar:$workDir/lib/hessian-3.0.20.jar:..." and so on.
	 */
	private static String getRelyLibDesc(boolean isWin) {
		StringBuffer relyLib = new StringBuffer();
		for (int i = 0; i < lib.length; i++) {
			String libPath = new StringBuilder(isWin ? "%workDir%" : "$workDir")
					.append("/lib/").append(lib[i]).toString();
			relyLib.append(isWin ? ";" : ":").append(libPath);
		}
		return relyLib.toString();
	}

	/**
	 * Builds positional argument references numbered from 1, each followed by two spaces; paramNum
	 * 1 on Windows gives "%1  ", and 0 gives an empty string.
	 */
	private static String getParam(boolean isWin, int paramNum) {
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i <= paramNum; i++) {
			sb.append(isWin ? "%" : "$").append(i).append("  ");
		}
		return sb.toString();
	}
}
