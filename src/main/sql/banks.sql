-- Makes the bank databases anew, as the PostgreSQL superuser:
-- su postgres -c psql < src/main/sql/banks.sql
DROP DATABASE IF EXISTS bank1 WITH (FORCE);
DROP DATABASE IF EXISTS bank2 WITH (FORCE);
DROP ROLE IF EXISTS bank;
CREATE ROLE bank LOGIN PASSWORD 'bank';
CREATE DATABASE bank1 OWNER bank;
CREATE DATABASE bank2 OWNER bank;

\c bank1
SET ROLE bank;
CREATE TABLE account (id varchar(20) PRIMARY KEY, balance numeric(12,2) NOT NULL);
INSERT INTO account VALUES ('101', 1000), ('102', 500);

\c bank2
SET ROLE bank;
CREATE TABLE account (id varchar(20) PRIMARY KEY, balance numeric(12,2) NOT NULL);
INSERT INTO account VALUES ('201', 1000), ('202', 500);
