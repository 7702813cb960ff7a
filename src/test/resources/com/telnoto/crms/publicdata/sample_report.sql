-- Sample crash tables (the report DataSource) of the reports in sample_meta.sql.
-- RH: a cell with pv_str names the index of its row; the other cells of the row hold its values.
create table cr_r01 (ddate varchar(10), dbank_id varchar(32), row_num int, col_num int, pv decimal(18,2), pv_str varchar(64));
insert into cr_r01 values ('2024-03-31', '001', 1, 1, null, 'A01'), ('2024-03-31', '001', 1, 2, 100, null),
	('2024-03-31', '001', 1, 3, 200, null), ('2024-03-31', '001', 2, 1, null, 'A02'),
	('2024-03-31', '001', 2, 2, 300, null), ('2024-03-31', '001', 2, 3, 400, null),
	('2024-03-31', '002', 1, 1, null, 'A01'), ('2024-03-31', '002', 1, 2, 150, null),
	('2024-03-31', '003', 1, 1, null, 'A01'), ('2024-03-31', '003', 1, 2, 170, null);
create table cr_r02 (ddate varchar(10), dbank_id varchar(32), row_num int, col_num int, pv decimal(18,2), pv_str varchar(64));
insert into cr_r02 values ('2024-03-31', '001', 1, 1, null, 'B01'), ('2024-03-31', '001', 1, 2, 10, null),
	('2024-03-31', '001', 1, 3, 20, null);
create table cr_iv1 (index_id varchar(64), ddate varchar(10), dbank_id varchar(32), iv decimal(18,2));
insert into cr_iv1 values ('I01', '2024-03-31', '001', 55.5), ('I01', '2024-03-31', '009', 5);
create table cr_iv2 (index_id varchar(64), ddate varchar(10), dbank_id varchar(32), dcurr_id varchar(8), iv decimal(18,2));
insert into cr_iv2 values ('I02', '2024-03-31', '001', 'CNY', 7), ('I02', '2024-03-31', '001', 'USD', 8);
create table cr_dv1 (ddate varchar(10), dbank_id varchar(32), dcurr_id varchar(8), prod_id varchar(16), bal decimal(18,2), cnt int);
insert into cr_dv1 values ('2024-03-31', '001', 'CNY', 'P1', 1000, 3), ('2024-03-31', '001', 'CNY', 'P2', 2000, 4),
	('2024-03-31', '001', 'USD', 'P1', 99, 9);
