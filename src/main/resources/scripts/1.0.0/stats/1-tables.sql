-- Tables of server_stats: the entities of dao/stats, columns as they map them. Run with the mysql
-- client (source).

-- AccountSizes
CREATE TABLE IF NOT EXISTS account_sizes (
  account VARCHAR(255) NOT NULL,
  propertyId INT NOT NULL,
  day DATE NOT NULL,
  dbSize BIGINT NULL,
  heatmapSize BIGINT NULL,
  assetSize BIGINT NULL,
  gzipSize BIGINT NULL,
  PRIMARY KEY (account, propertyId, day)
);

-- BrowserStats
CREATE TABLE IF NOT EXISTS browser_stats (
  id BIGINT NOT NULL AUTO_INCREMENT,
  date DATE NULL,
  hour INT NOT NULL DEFAULT 0,
  websiteid INT NOT NULL DEFAULT 0,
  browserName VARCHAR(255) NULL,
  os VARCHAR(255) NULL,
  pageviews INT NOT NULL DEFAULT 0,
  incompleteExit DOUBLE NOT NULL DEFAULT 0,
  incompleteHtml DOUBLE NOT NULL DEFAULT 0,
  incompletePatch DOUBLE NOT NULL DEFAULT 0,
  incompleteBase64 DOUBLE NOT NULL DEFAULT 0,
  incompleteSize DOUBLE NOT NULL DEFAULT 0,
  incompleteBrowser DOUBLE NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- DiscardedReasons
CREATE TABLE IF NOT EXISTS discarded_reasons (
  date DATE NOT NULL,
  hour INT NOT NULL,
  websiteId INT NOT NULL,
  type VARCHAR(255) NOT NULL,
  error VARCHAR(255) NOT NULL,
  count INT NULL,
  PRIMARY KEY (date, hour, websiteId, type, error)
);

-- JourneyFlagsStats
CREATE TABLE IF NOT EXISTS journey_flags_stats (
  execution_date DATE NOT NULL,
  hour INT NOT NULL,
  websiteid INT NOT NULL,
  is_playable INT NOT NULL DEFAULT 0,
  missing_html INT NOT NULL DEFAULT 0,
  missing_patch INT NOT NULL DEFAULT 0,
  base64_error INT NOT NULL DEFAULT 0,
  font_size_error INT NOT NULL DEFAULT 0,
  unsupported_browser INT NOT NULL DEFAULT 0,
  missing_journey INT NOT NULL DEFAULT 0,
  max_size INT NOT NULL DEFAULT 0,
  PRIMARY KEY (execution_date, hour, websiteid)
);

-- PageStats
CREATE TABLE IF NOT EXISTS page_stats (
  id BIGINT NOT NULL AUTO_INCREMENT,
  date DATE NULL,
  hour INT NOT NULL DEFAULT 0,
  websiteid INT NOT NULL DEFAULT 0,
  hostname VARCHAR(255) NULL,
  pagepath VARCHAR(255) NULL,
  pageviews INT NOT NULL DEFAULT 0,
  incompleteExit DOUBLE NOT NULL DEFAULT 0,
  incompleteHtml DOUBLE NOT NULL DEFAULT 0,
  incompletePatch DOUBLE NOT NULL DEFAULT 0,
  incompleteBase64 DOUBLE NOT NULL DEFAULT 0,
  incompleteSize DOUBLE NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- RequestStats
CREATE TABLE IF NOT EXISTS request_stats (
  date DATE NOT NULL,
  hour INT NOT NULL,
  websiteid INT NOT NULL,
  type VARCHAR(255) NOT NULL,
  processed INT NOT NULL DEFAULT 0,
  discarded INT NOT NULL DEFAULT 0,
  PRIMARY KEY (date, hour, websiteid, type)
);

-- RetryStats
CREATE TABLE IF NOT EXISTS retry_stats (
  collectionserver VARCHAR(255) NOT NULL,
  date DATE NOT NULL,
  hour INT NOT NULL,
  retrycode VARCHAR(255) NOT NULL,
  value INT NOT NULL DEFAULT 0,
  PRIMARY KEY (collectionserver, date, hour, retrycode)
);

-- WebsiteStatistics
CREATE TABLE IF NOT EXISTS website_stats (
  account VARCHAR(255) NOT NULL,
  websiteId INT NOT NULL,
  date DATE NOT NULL,
  hour INT NOT NULL,
  avgCompressed DOUBLE NOT NULL DEFAULT 0,
  avgUncompressed DOUBLE NOT NULL DEFAULT 0,
  totalPageviews INT NOT NULL DEFAULT 0,
  allowanceused INT NOT NULL DEFAULT 0,
  uniquePages INT NOT NULL DEFAULT 0,
  uniqueForms INT NOT NULL DEFAULT 0,
  uniqueResources INT NOT NULL DEFAULT 0,
  isPlayable DOUBLE NOT NULL DEFAULT 0,
  finished DOUBLE NOT NULL DEFAULT 0,
  deleted DOUBLE NOT NULL DEFAULT 0,
  inProgress DOUBLE NOT NULL DEFAULT 0,
  incompleteHtml DOUBLE NOT NULL DEFAULT 0,
  incompletePatch DOUBLE NOT NULL DEFAULT 0,
  incompleteBase64Element DOUBLE NOT NULL DEFAULT 0,
  incompleteSize DOUBLE NOT NULL DEFAULT 0,
  unsupportedBrowser DOUBLE NOT NULL DEFAULT 0,
  missingJourney DOUBLE NOT NULL DEFAULT 0,
  maxJourneySize DOUBLE NOT NULL DEFAULT 0,
  collectionPeriod DOUBLE NOT NULL DEFAULT 0,
  discarded_pages DOUBLE NOT NULL DEFAULT 0,
  discarded_perf DOUBLE NOT NULL DEFAULT 0,
  discarded_click DOUBLE NOT NULL DEFAULT 0,
  discarded_scroll DOUBLE NOT NULL DEFAULT 0,
  discarded_resperf DOUBLE NOT NULL DEFAULT 0,
  discarded_goal DOUBLE NOT NULL DEFAULT 0,
  discarded_leadinfo DOUBLE NOT NULL DEFAULT 0,
  discarded_leadscore DOUBLE NOT NULL DEFAULT 0,
  discarded_integration DOUBLE NOT NULL DEFAULT 0,
  discarded_error DOUBLE NOT NULL DEFAULT 0,
  discarded_httperror DOUBLE NOT NULL DEFAULT 0,
  discarded_html DOUBLE NOT NULL DEFAULT 0,
  discarded_patch DOUBLE NOT NULL DEFAULT 0,
  discardedMulti DOUBLE NOT NULL DEFAULT 0,
  avgProcessingTime DOUBLE NOT NULL DEFAULT 0,
  totalSessions INT NOT NULL DEFAULT 0,
  avgProcessingDelta INT NOT NULL DEFAULT 0,
  exitCallPerc DOUBLE NOT NULL DEFAULT 0,
  avgDataVersion DOUBLE NOT NULL DEFAULT 0,
  scriptVersion DOUBLE NOT NULL DEFAULT 0,
  missingData DOUBLE NOT NULL DEFAULT 0,
  missingPv DOUBLE NOT NULL DEFAULT 0,
  PRIMARY KEY (account, websiteId, date, hour)
);
