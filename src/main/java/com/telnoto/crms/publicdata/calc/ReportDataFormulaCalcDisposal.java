/*
 * Evaluates formula strings with one shared BeanShell interpreter. The first
 * getDataDisposalInstance call binds the name dd to the ReportDataDisposal singleton and runs the
 * script held under /defineFormula in formula_config.xml. Formulas can therefore call dd and
 * anything that script defines. calc then evaluates the text and converts a numeric result to
 * double.
 */
package com.telnoto.crms.publicdata.calc;

import bsh.EvalError;
import bsh.Interpreter;

import com.telnoto.crms.publicdata.cache.DataCacheMananger;
import com.telnoto.crms.publicdata.dbutils.DBConnections;

import javax.sql.DataSource;

import telnoto.crms.util.xml.Config;
import telnoto.crms.util.xml.ConfigManager;

/**
 * <p>
 * ReportDataFormulaCalcDisposal 数据中心使用的统一公式类，本类处理公式，
 * </P>
 * 
 */
public class ReportDataFormulaCalcDisposal {

	private static String relpath = "/com/telnoto/crms/publicdata/calc/formula_config.xml";
	private static Config xmlsql = null;

	private static DataSource metads, workds, reportds;

	private static DBConnections db;

	private static ReportDataFormulaCalcDisposal dd;

	/**
	 * One interpreter serves all callers, so variables defined by one calc call stay visible to
	 * later calls.
	 */
	private static Interpreter i = new Interpreter();

	private ReportDataFormulaCalcDisposal() {
	}

	public static synchronized ReportDataFormulaCalcDisposal getDataDisposalInstance(
			DataSource md, DataSource wd, DataSource rd) throws EvalError {
		if (dd == null) {
			metads = md;
			workds = wd;
			reportds = rd;
			db = DBConnections.getInstance(md, wd, rd);
			dd = new ReportDataFormulaCalcDisposal();
			i.set("dd", ReportDataDisposal.getDataDisposalInstance(md, wd, rd));
			xmlsql = ConfigManager.getConfig(relpath);

			i.eval(xmlsql.getXpathValue("/defineFormula"));
		}
		return dd;
	}

	/**
	 * 公式计算 可以取数也可以定义变量，纯粹通过脚本计算公式取值
	 * 
	 * @throws EvalError 
	 */
	public double calc (String calcStr) throws EvalError   {
		Object eval = i.eval(calcStr);
		double v = 0d;
		try {
			// A result that is not a Number is reported on standard error, and the method returns
			// 0.
			v = ((Number) eval).doubleValue();	
		} catch (ClassCastException e) {
			System.err.println(e+"unfitable return object");
		}
		return v;
	}

	/**
	 * 清除数据缓存，通知所有数据关联的缓存对象
	 */
	public void cleanCache() {
		DataCacheMananger.getInstance().clear();
	}

}
