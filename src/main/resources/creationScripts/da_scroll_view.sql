CREATE TABLE IF NOT EXISTS #propertydb#.da_scroll_view_#partitionid# (
  pageviewid BIGINT NOT NULL,
  topposition INT NOT NULL,
  bottomposition INT NOT NULL,
  totaltime BIGINT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (pageviewid, topposition, bottomposition)
)
