CREATE TABLE IF NOT EXISTS #propertydb#.da_hover_view_#partitionid# (
  pageviewid BIGINT NOT NULL,
  x INT NOT NULL,
  y INT NOT NULL,
  elementid BIGINT NOT NULL,
  totaltime BIGINT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (pageviewid, x, y, elementid)
)
