-- Tables the connector keeps in its own database (H2 syntax; runs again without harm).

-- Uploads in pieces (connector.server.SerializableResultManager): one main record per task,
-- one row per chunk.
create table if not exists T_ISC_SERIAL_RESULT(fid varchar(64) not null,ftmp char(1) not null,fcreate_time timestamp not null,constraint PK_ISC_SERIAL_RESULT primary key(fid));
create table if not exists T_ISC_SERIAL_RESULT_CHUNK(fid varchar(64) not null,findex int not null,fdata blob not null,ftmp char(1) not null,constraint PK_ISC_SERIAL_RESULT_CHUNK primary key(fid,findex));

-- Event queue of the hubs (connector.EventBindingUtil.removeLog).
create table if not exists T_ISCB_CON_EVT_QUE(fid varchar(64) not null,fisc_hub varchar(100) not null,fentity varchar(100),fevent varchar(100),fdata clob,fcreate_time timestamp not null,constraint PK_ISCB_CON_EVT_QUE primary key(fid));
