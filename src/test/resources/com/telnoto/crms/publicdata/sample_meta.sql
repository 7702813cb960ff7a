-- Sample metadata (run after metadata_ddl.sql): RH reports R01, R02 (R02 with a column per
-- currency), IV reports IV1 (no currency) and IV2 (currency), DV report DV1 (currency).
insert into report_meta values ('R01', 'M'), ('R02', 'M');
insert into jrtj_freq_verify_relation values ('M');
insert into index_lib values ('A01', 'R01', 'JRTJ'), ('A02', 'R01', 'JRTJ'), ('B01', 'R02', 'JRTJ'),
	('I01', 'IV1', 'CRMS'), ('I02', 'IV2', 'CRMS');
insert into jrtj_report_clm_info values ('R01', 2, 1, null), ('R01', 3, 2, null),
	('R02', 2, 1, 'CNY'), ('R02', 3, 1, 'USD');
insert into column_meta values ('IV2', 'Dcurr_id', 'D', 1, 'Y'),
	('DV1', 'Dcurr_id', 'D', 1, 'Y'), ('DV1', 'prod_id', 'D', 2, 'N'),
	('DV1', 'bal', 'V', 3, null), ('DV1', 'cnt', 'V', 4, null);
insert into report_crash values ('R01', 'cr_r01', '2024-01-01', '2024-12-31'),
	('R02', 'cr_r02', '2024-01-01', '2024-12-31'), ('IV1', 'cr_iv1', '2024-01-01', '2024-12-31'),
	('IV2', 'cr_iv2', '2024-01-01', '2024-12-31'), ('DV1', 'cr_dv1', '2024-01-01', '2024-12-31');
-- R01 of bank 002 has no status (not created), of bank 003 is still running
insert into report_status_info1 values ('R01', '001', '2024-03-31', null, 'end'),
	('R01', '003', '2024-03-31', null, 'running'), ('R02', '001', '2024-03-31', null, 'end'),
	('IV1', '001', '2024-03-31', null, 'end'), ('IV1', '009', '2024-03-31', null, 'end'),
	('IV2', '001', 'CNY', '2024-03-31', 'end'), ('IV2', '001', 'USD', '2024-03-31', 'end'),
	('DV1', '001', 'CNY', '2024-03-31', 'end'), ('DV1', '001', 'USD', '2024-03-31', 'end');
