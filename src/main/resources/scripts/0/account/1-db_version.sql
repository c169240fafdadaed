-- db_version of the account (and master) schema (DBVersion), read and written by UpdaterService and DBVersionDAO.
-- versionid must stay the first column: DBVersionDAO.isTableCreated checks it.
CREATE TABLE IF NOT EXISTS db_version (
  versionid VARCHAR(255) NOT NULL,
  lastproperty BIGINT NOT NULL DEFAULT 0,
  lastscript VARCHAR(255) NULL,
  finished INT NOT NULL DEFAULT 0,
  PRIMARY KEY (versionid)
);
