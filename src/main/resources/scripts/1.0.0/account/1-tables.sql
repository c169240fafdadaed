-- Tables of the account schema analytic_data_<account> (also run on the master analytic_data_da-xxxxx):
-- the entities without @PropertyTable, columns as they map them. Run with the mysql client (source).

-- AdobeSegmentLink
CREATE TABLE IF NOT EXISTS adobe_segment_link (
  id BIGINT NOT NULL AUTO_INCREMENT,
  segmentid BIGINT NOT NULL DEFAULT 0,
  adobesegmentid VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- AccountPageViews
CREATE TABLE IF NOT EXISTS da_account_pageviews (
  date DATE NOT NULL,
  websiteId INT NOT NULL,
  total BIGINT NOT NULL DEFAULT 0,
  total_collected BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (date, websiteId)
);

-- Alert
CREATE TABLE IF NOT EXISTS da_alert (
  id BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id)
);

-- ApiCall
CREATE TABLE IF NOT EXISTS da_api_call (
  id BIGINT NOT NULL AUTO_INCREMENT,
  PRIMARY KEY (id)
);

-- BlockIP
CREATE TABLE IF NOT EXISTS da_block_ip (
  id BIGINT NOT NULL AUTO_INCREMENT,
  value VARCHAR(255) NOT NULL DEFAULT '',
  `desc` VARCHAR(255) NULL,
  PRIMARY KEY (id)
);

-- Channel
CREATE TABLE IF NOT EXISTS da_channel (
  id INT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  type VARCHAR(255) NULL,
  rgx VARCHAR(2048) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- Classification
CREATE TABLE IF NOT EXISTS da_classification (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  taxonomy_id INT NOT NULL DEFAULT 0,
  last_usage INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Country
CREATE TABLE IF NOT EXISTS da_country (
  id INT NOT NULL,
  code VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- CustomDimension
CREATE TABLE IF NOT EXISTS da_custom_dimension (
  id INT NOT NULL AUTO_INCREMENT,
  websiteId INT NOT NULL DEFAULT 0,
  name VARCHAR(255) NOT NULL DEFAULT '',
  scope VARCHAR(255) NOT NULL DEFAULT '',
  type VARCHAR(255) NOT NULL DEFAULT '',
  slot INT NOT NULL DEFAULT 0,
  choiceList VARCHAR(2048) NULL,
  PRIMARY KEY (id)
);

-- Funnel
CREATE TABLE IF NOT EXISTS da_funnel (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  websiteid INT NOT NULL DEFAULT 0,
  type SMALLINT NOT NULL DEFAULT 0,
  externalid BIGINT NOT NULL DEFAULT 0,
  createby INT NULL,
  share SMALLINT NOT NULL DEFAULT 0,
  createat INT NULL,
  description VARCHAR(255) NULL,
  criteriakey VARCHAR(255) NULL,
  ignored SMALLINT NOT NULL DEFAULT 0,
  status SMALLINT NOT NULL DEFAULT 0,
  message VARCHAR(255) NOT NULL DEFAULT '',
  liveReport SMALLINT NOT NULL DEFAULT 0,
  query MEDIUMTEXT NOT NULL DEFAULT '',
  lastProcessed INT NULL,
  processUpperLimit INT NULL,
  canProcessUntil INT NULL,
  processFinished INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- GoalType
CREATE TABLE IF NOT EXISTS da_goal_type (
  id INT NOT NULL AUTO_INCREMENT,
  createat INT NOT NULL DEFAULT 0,
  websiteid INT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  description VARCHAR(255) NULL,
  status INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- IPTable
CREATE TABLE IF NOT EXISTS da_iptable (
  id BIGINT NOT NULL,
  country INT NOT NULL DEFAULT 0,
  region VARCHAR(255) NULL,
  city VARCHAR(255) NULL,
  latitude FLOAT NOT NULL DEFAULT 0,
  longitude FLOAT NOT NULL DEFAULT 0,
  company_type VARCHAR(255) NULL,
  company_identified INT NOT NULL DEFAULT 0,
  line_speed VARCHAR(255) NULL,
  isp INT NULL,
  company INT NOT NULL DEFAULT 0,
  last_updated INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Lead
CREATE TABLE IF NOT EXISTS da_lead (
  id INT NOT NULL AUTO_INCREMENT,
  leadid VARCHAR(255) NOT NULL DEFAULT '',
  userid VARCHAR(255) NULL,
  company INT NOT NULL DEFAULT 0,
  companytype VARCHAR(255) NULL,
  created INT NOT NULL DEFAULT 0,
  sessioncount INT NOT NULL DEFAULT 0,
  status INT NOT NULL DEFAULT 0,
  goalvalue FLOAT NOT NULL DEFAULT 0,
  goalcount INT NOT NULL DEFAULT 0,
  score INT NULL,
  leadassignee INT NOT NULL DEFAULT 0,
  contactemail VARCHAR(255) NULL,
  contactname VARCHAR(255) NULL,
  contactnumber VARCHAR(255) NULL,
  lastsessiontime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- LeadDimensionLink
CREATE TABLE IF NOT EXISTS da_lead_dimension_link (
  id BIGINT NOT NULL,
  type INT NOT NULL,
  websiteId INT NOT NULL,
  value VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id, type, websiteId)
);

-- LeadScoreRule
CREATE TABLE IF NOT EXISTS da_lead_score_rule (
  id INT NOT NULL,
  websiteid INT NULL,
  factor VARCHAR(255) NOT NULL DEFAULT '',
  action VARCHAR(255) NOT NULL DEFAULT '',
  actionValue INT NOT NULL DEFAULT 0,
  value VARCHAR(255) NULL,
  PRIMARY KEY (id)
);

-- LeadScoreMark
CREATE TABLE IF NOT EXISTS da_leadscore_mark (
  ruleid BIGINT NOT NULL,
  leadid BIGINT NOT NULL,
  timestamp DATE NULL,
  PRIMARY KEY (ruleid, leadid)
);

-- Option
CREATE TABLE IF NOT EXISTS da_option (
  id BIGINT NOT NULL AUTO_INCREMENT,
  segment BIGINT NOT NULL DEFAULT 0,
  parentType VARCHAR(255) NOT NULL DEFAULT '',
  optionOrder INT NOT NULL DEFAULT 0,
  query MEDIUMTEXT NULL,
  PRIMARY KEY (id)
);

-- RegexPath
CREATE TABLE IF NOT EXISTS da_regex_path (
  id INT NOT NULL AUTO_INCREMENT,
  websiteid INT NOT NULL DEFAULT 0,
  regex VARCHAR(2048) NOT NULL DEFAULT '',
  replaceWith VARCHAR(2048) NULL,
  PRIMARY KEY (id)
);

-- Segment
CREATE TABLE IF NOT EXISTS da_segment (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  websiteid INT NOT NULL DEFAULT 0,
  ignored SMALLINT NOT NULL DEFAULT 0,
  status SMALLINT NOT NULL DEFAULT 0,
  liveReport SMALLINT NOT NULL DEFAULT 0,
  query MEDIUMTEXT NOT NULL DEFAULT '',
  lastProcessed INT NULL,
  processUpperLimit INT NULL,
  canProcessUntil INT NULL,
  processFinished INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Taxonomy
CREATE TABLE IF NOT EXISTS da_taxonomy (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- UserAgent
CREATE TABLE IF NOT EXISTS da_useragent (
  id INT NOT NULL AUTO_INCREMENT,
  hash VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(2048) NOT NULL DEFAULT '',
  last_usage INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- GaSegmentLink
CREATE TABLE IF NOT EXISTS ga_segment_link (
  id BIGINT NOT NULL AUTO_INCREMENT,
  segmentid BIGINT NOT NULL DEFAULT 0,
  gasegmentid VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- PackageCreationControl
CREATE TABLE IF NOT EXISTS package_creation_control (
  sessionid BIGINT NOT NULL,
  pageviewid BIGINT NOT NULL,
  fileName VARCHAR(255) NOT NULL,
  websiteid INT NOT NULL,
  status INT NOT NULL DEFAULT 0,
  server VARCHAR(255) NOT NULL DEFAULT '',
  date INT NOT NULL DEFAULT 0,
  PRIMARY KEY (sessionid, pageviewid, fileName, websiteid)
);
