-- Metadata tables read by com.telnoto.crms.publicdata (the meta DataSource).
-- Columns are those the SQL in calc/ and calc/query/ names.

-- columns of each report: column_id 'Dcurr_id' marks a currency dimension;
-- class 'D' with is_base_dim 'N' is the DV dimension column, class 'V' the DV value columns
create table column_meta (
	report_id varchar(32),
	column_id varchar(64),
	column_class varchar(1),
	column_order int,
	is_base_dim varchar(1)
);

-- crash (data) table of a report for a span of dates
create table report_crash (
	report_id varchar(32),
	crashed_report_name varchar(64),
	start_date date,
	end_date date
);

-- status of one report instance: base_dim1 bank, base_dim2 date
-- (for reports with a currency: base_dim2 currency, base_dim3 date)
create table report_status_info1 (
	report_id varchar(32),
	base_dim1 varchar(32),
	base_dim2 varchar(32),
	base_dim3 varchar(32),
	status_id varchar(16)
);

-- indexes and their reports; system_id 'JRTJ' for RH indexes, others are IV indexes
create table index_lib (
	index_id varchar(64),
	report_id varchar(32),
	system_id varchar(16)
);

create table report_meta (
	report_id varchar(32),
	period_freq varchar(8)
);

create table jrtj_freq_verify_relation (
	obj_freq varchar(8)
);

-- data attribute of a column of an RH report (per currency for zb with rhCurr)
create table jrtj_report_clm_info (
	report_id varchar(32),
	col_num int,
	data_attr int,
	curr_id varchar(8)
);
