/*
 * Holds the three data sources a fetch uses: metadata, work (may be null) and report. It also
 * keeps a JdbcTemplate built once on the metadata source, and shares one instance across the
 * process. getInstance keeps that instance while it is asked for the same three source objects and
 * replaces it otherwise.
 */
package com.telnoto.crms.publicdata.dbutils;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>
 * 数据中心使用的数据源：元数据库、工作库(可无)、报表库
 * </p>
 *
 */
public class DBConnections {

	private static DBConnections db;

	private DataSource metaJdbc;
	private DataSource workJdbc;
	private DataSource reportJdbc;
	private JdbcTemplate metaJdbcTemplate;

	private DBConnections(DataSource meta, DataSource work, DataSource report) {
		this.metaJdbc = meta;
		this.workJdbc = work;
		this.reportJdbc = report;
		this.metaJdbcTemplate = new JdbcTemplate(meta);
	}

	/**
	 * 同一组数据源共用一个实例,换了数据源则另建
	 */
	public static synchronized DBConnections getInstance(DataSource meta, DataSource work, DataSource report) {
		// The sources are compared by reference, so only the very same DataSource objects reuse
		// the instance. Holders of a replaced instance keep the old sources.
		if (db == null || db.metaJdbc != meta || db.workJdbc != work || db.reportJdbc != report) {
			db = new DBConnections(meta, work, report);
		}
		return db;
	}

	public DataSource getMetaJdbc() {
		return metaJdbc;
	}

	public DataSource getWorkJdbc() {
		return workJdbc;
	}

	public DataSource getReportJdbc() {
		return reportJdbc;
	}

	public JdbcTemplate getMetaJdbcTemplate() {
		return metaJdbcTemplate;
	}

	/**
	 * 未给工作库时只能取"end"状态报表的数据
	 */
	public boolean isStrictFetechEndData() {
		// True exactly when the instance was built without a work source.
		return workJdbc == null;
	}
}
