-- Tables of the property schema: the account schema, or analytic_data_<account>_<websiteId> for split
-- accounts (also run on the master template analytic_data_da-xxxxx_xxxxx). The entities with
-- @PropertyTable, columns as they map them, plus what only the DAOs' SQL uses. Run with the mysql
-- client (source).

-- AdobeTargetPageview
CREATE TABLE IF NOT EXISTS adobetarget_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- AdobeTargetVariation
CREATE TABLE IF NOT EXISTS adobetarget_variation (
  id BIGINT NOT NULL AUTO_INCREMENT,
  variation VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- ApplicationError
CREATE TABLE IF NOT EXISTS da_application_error (
  id INT NOT NULL AUTO_INCREMENT,
  content MEDIUMTEXT NOT NULL DEFAULT '',
  hash VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- ApplicationErrorView
CREATE TABLE IF NOT EXISTS da_application_error_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  errorid INT NOT NULL DEFAULT 0,
  errortime INT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  sessionid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- AssetLink
CREATE TABLE IF NOT EXISTS da_asset_link (
  date DATE NOT NULL,
  urlHash VARCHAR(255) NOT NULL,
  url VARCHAR(2048) NOT NULL DEFAULT '',
  fileMd5 VARCHAR(255) NOT NULL DEFAULT '',
  proxyHash VARCHAR(255) NOT NULL DEFAULT '',
  websiteId INT NOT NULL DEFAULT 0,
  numTries INT NOT NULL DEFAULT 0,
  errorCode VARCHAR(255) NOT NULL DEFAULT '',
  type VARCHAR(255) NOT NULL DEFAULT 'asset',
  fileSize BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (date, urlHash)
);

-- AssetPending
CREATE TABLE IF NOT EXISTS da_asset_pending (
  id BIGINT NOT NULL AUTO_INCREMENT,
  date DATE NULL,
  url VARCHAR(2048) NOT NULL DEFAULT '',
  hash VARCHAR(255) NOT NULL DEFAULT '',
  finished INT NOT NULL DEFAULT 0,
  numTries INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Behaviour
CREATE TABLE IF NOT EXISTS da_behaviour (
  id BIGINT NOT NULL AUTO_INCREMENT,
  sessionid INT NOT NULL DEFAULT 0,
  pageviewid INT NOT NULL DEFAULT 0,
  type VARCHAR(255) NOT NULL DEFAULT '',
  starttime INT NOT NULL DEFAULT 0,
  value INT NULL,
  websiteid INT NOT NULL DEFAULT 0,
  sessionstarttime INT NOT NULL DEFAULT 0,
  duration INT NOT NULL DEFAULT 0,
  minx INT NULL,
  maxx INT NULL,
  miny INT NULL,
  maxy INT NULL,
  PRIMARY KEY (id)
);

-- read by BehaviourDAO.getSessionBehaviours (no entity)
CREATE TABLE IF NOT EXISTS da_behaviour_validation (
  id BIGINT NOT NULL AUTO_INCREMENT,
  behaviourid BIGINT NOT NULL DEFAULT 0,
  userid INT NOT NULL DEFAULT 0,
  validated INT NULL,
  validationtime INT NULL,
  PRIMARY KEY (id)
);

-- ClickInfo (also the old unpartitioned table; the daily copies come from creationScripts/da_clickinfo.sql)
CREATE TABLE IF NOT EXISTS da_clickinfo (
  id INT NOT NULL AUTO_INCREMENT,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  clickx INT NOT NULL DEFAULT 0,
  clicky INT NOT NULL DEFAULT 0,
  clicktype INT NOT NULL DEFAULT 0,
  elementid BIGINT NOT NULL DEFAULT 0,
  curtime INT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Element
CREATE TABLE IF NOT EXISTS da_element (
  id BIGINT NOT NULL AUTO_INCREMENT,
  pageid INT NOT NULL DEFAULT 0,
  elementid VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- DaError
CREATE TABLE IF NOT EXISTS da_error (
  id INT NOT NULL AUTO_INCREMENT,
  `column` INT NOT NULL DEFAULT 0,
  content MEDIUMTEXT NOT NULL DEFAULT '',
  line INT NOT NULL DEFAULT 0,
  url VARCHAR(2048) NOT NULL DEFAULT '',
  hash VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- DaErrorView
CREATE TABLE IF NOT EXISTS da_error_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  errorid INT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  errortime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Event
CREATE TABLE IF NOT EXISTS da_event (
  id BIGINT NOT NULL,
  sessionid BIGINT NOT NULL DEFAULT 0,
  type VARCHAR(255) NOT NULL DEFAULT '',
  curtime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Form
CREATE TABLE IF NOT EXISTS da_form (
  id BIGINT NOT NULL AUTO_INCREMENT,
  websiteid INT NOT NULL DEFAULT 0,
  selector VARCHAR(255) NOT NULL DEFAULT '',
  title VARCHAR(2048) NOT NULL DEFAULT '',
  hash VARCHAR(255) NOT NULL DEFAULT '',
  ignored INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- FormError
CREATE TABLE IF NOT EXISTS da_form_error (
  id BIGINT NOT NULL AUTO_INCREMENT,
  content MEDIUMTEXT NOT NULL DEFAULT '',
  hash VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- FormErrorView
CREATE TABLE IF NOT EXISTS da_form_error_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  formerrorid BIGINT NOT NULL DEFAULT 0,
  sessionid BIGINT NOT NULL DEFAULT 0,
  formviewid BIGINT NOT NULL DEFAULT 0,
  formid BIGINT NOT NULL DEFAULT 0,
  formelementviewid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- FormPage
CREATE TABLE IF NOT EXISTS da_form_page (
  pageid BIGINT NOT NULL,
  formid BIGINT NOT NULL,
  PRIMARY KEY (pageid, formid)
);

-- FormView
CREATE TABLE IF NOT EXISTS da_form_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  sessionid BIGINT NOT NULL DEFAULT 0,
  curtime INT NOT NULL DEFAULT 0,
  formid BIGINT NOT NULL DEFAULT 0,
  completed INT NOT NULL DEFAULT 0,
  errors INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- FormElement
CREATE TABLE IF NOT EXISTS da_formelement (
  id BIGINT NOT NULL AUTO_INCREMENT,
  formid BIGINT NOT NULL DEFAULT 0,
  selector VARCHAR(255) NOT NULL DEFAULT '',
  title VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(255) NOT NULL DEFAULT '',
  type VARCHAR(255) NOT NULL DEFAULT '',
  diid VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- FormElementView
CREATE TABLE IF NOT EXISTS da_formelement_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  formelementid BIGINT NOT NULL DEFAULT 0,
  formviewid BIGINT NOT NULL DEFAULT 0,
  curtime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- Goal
CREATE TABLE IF NOT EXISTS da_goal (
  id BIGINT NOT NULL AUTO_INCREMENT,
  goalid INT NOT NULL DEFAULT 0,
  value FLOAT NOT NULL DEFAULT 0,
  currency VARCHAR(255) NULL,
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  leadid INT NOT NULL DEFAULT 0,
  time INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- HoverView (also the old unpartitioned table; the daily copies come from creationScripts/da_hover_view.sql)
CREATE TABLE IF NOT EXISTS da_hover_view (
  pageviewid BIGINT NOT NULL,
  x INT NOT NULL,
  y INT NOT NULL,
  elementid BIGINT NOT NULL,
  totaltime BIGINT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (pageviewid, x, y, elementid)
);

-- JourneyComment
CREATE TABLE IF NOT EXISTS da_journey_comment (
  id BIGINT NOT NULL AUTO_INCREMENT,
  sessionid BIGINT NOT NULL DEFAULT 0,
  comment MEDIUMTEXT NULL,
  userid BIGINT NOT NULL DEFAULT 0,
  name VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  curtime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- JourneyFavourites
CREATE TABLE IF NOT EXISTS da_journey_favorites (
  id BIGINT NOT NULL AUTO_INCREMENT,
  sessionId BIGINT NOT NULL DEFAULT 0,
  comment MEDIUMTEXT NULL,
  userid BIGINT NOT NULL DEFAULT 0,
  name VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  curtime INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- MetricsPageview
CREATE TABLE IF NOT EXISTS da_metrics_pageview (
  id INT NOT NULL AUTO_INCREMENT,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  sessionid BIGINT NOT NULL DEFAULT 0,
  websiteid INT NULL,
  sessionstarttime INT NOT NULL DEFAULT 0,
  mousedistance DOUBLE NULL,
  scrolldistance INT NULL,
  clicknumber INT NULL,
  avgmousespeed DOUBLE NULL,
  avgscrollspeed DOUBLE NULL,
  penaltyscore DOUBLE NULL,
  firstclicktime DOUBLE NULL,
  firstmovetime DOUBLE NULL,
  firstscrolltime DOUBLE NULL,
  speedchange DOUBLE NULL,
  clicksperfocus DOUBLE NULL,
  scrollperfocus DOUBLE NULL,
  scrollreach DOUBLE NULL,
  directionchanges INT NULL,
  penaltyreasons VARCHAR(255) NULL,
  percfocustime DOUBLE NULL,
  focuschanges INT NULL,
  PRIMARY KEY (id)
);

-- MetricsStats
CREATE TABLE IF NOT EXISTS da_metrics_stats (
  date DATE NOT NULL,
  websiteId INT NOT NULL,
  metric VARCHAR(255) NOT NULL,
  device INT NOT NULL,
  lowerFirstValue DOUBLE NULL,
  lowerSecondValue DOUBLE NULL,
  upperFirstValue DOUBLE NULL,
  upperSecondValue DOUBLE NULL,
  average DOUBLE NULL,
  median DOUBLE NULL,
  PRIMARY KEY (date, websiteId, metric, device)
);

-- MetricsStatsLatest
CREATE TABLE IF NOT EXISTS da_metrics_stats_latest (
  websiteId INT NOT NULL,
  metric VARCHAR(255) NOT NULL,
  device INT NOT NULL,
  lowerFirstValue DOUBLE NULL,
  lowerSecondValue DOUBLE NULL,
  upperFirstValue DOUBLE NULL,
  upperSecondValue DOUBLE NULL,
  average DOUBLE NULL,
  median DOUBLE NULL,
  PRIMARY KEY (websiteId, metric, device)
);

-- Page
CREATE TABLE IF NOT EXISTS da_page (
  id INT NOT NULL AUTO_INCREMENT,
  pageid VARCHAR(255) NULL,
  websiteid INT NULL,
  hostname VARCHAR(255) NULL,
  pagepath VARCHAR(255) NULL,
  titleid INT NULL,
  pageversion VARCHAR(255) NULL,
  pagerole INT NULL,
  ignoreform INT NULL,
  PRIMARY KEY (id)
);

-- PageFragment
CREATE TABLE IF NOT EXISTS da_page_fragment (
  id INT NOT NULL AUTO_INCREMENT,
  fragment VARCHAR(2048) NOT NULL DEFAULT '',
  md5 VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- PageQuery
CREATE TABLE IF NOT EXISTS da_page_query (
  id INT NOT NULL AUTO_INCREMENT,
  query VARCHAR(2048) NOT NULL DEFAULT '',
  md5 VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- PageTaxonomy
CREATE TABLE IF NOT EXISTS da_page_taxonomy (
  pageid INT NOT NULL,
  pageviewid BIGINT NOT NULL,
  taxonomy INT NOT NULL,
  PRIMARY KEY (pageid, pageviewid, taxonomy)
);

-- PageTitle
CREATE TABLE IF NOT EXISTS da_page_title (
  id INT NOT NULL AUTO_INCREMENT,
  title VARCHAR(2048) NOT NULL DEFAULT '',
  md5 VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- PageView
CREATE TABLE IF NOT EXISTS da_page_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  browsertime BIGINT NOT NULL DEFAULT 0,
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageid INT NOT NULL DEFAULT 0,
  referer VARCHAR(2048) NOT NULL DEFAULT '',
  method VARCHAR(255) NOT NULL DEFAULT '',
  pagerole INT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  endtime INT NOT NULL DEFAULT 0,
  focusTime INT NOT NULL DEFAULT 0,
  connTime INT NOT NULL DEFAULT 0,
  downTime INT NOT NULL DEFAULT 0,
  rendTime INT NOT NULL DEFAULT 0,
  waitTime INT NOT NULL DEFAULT 0,
  fireTime INT NOT NULL DEFAULT 0,
  hasError INT NOT NULL DEFAULT 0,
  formError INT NOT NULL DEFAULT 0,
  httpError INT NOT NULL DEFAULT 0,
  navType INT NOT NULL DEFAULT 0,
  journeyError INT NOT NULL DEFAULT 0,
  fragmentid INT NOT NULL DEFAULT 0,
  queryid INT NOT NULL DEFAULT 0,
  titleid INT NOT NULL DEFAULT 0,
  journeyflags INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY sessionid (sessionid)
);

-- PageViewAsset
CREATE TABLE IF NOT EXISTS da_page_view_asset (
  pageviewid BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL,
  date DATE NOT NULL,
  PRIMARY KEY (pageviewid, name, date)
);

-- PageViewDimensionLink
CREATE TABLE IF NOT EXISTS da_page_view_dimension_link (
  id BIGINT NOT NULL,
  type INT NOT NULL,
  websiteId INT NOT NULL,
  value VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id, type, websiteId)
);

-- PageViewRetry
CREATE TABLE IF NOT EXISTS da_page_view_retry (
  id BIGINT NOT NULL AUTO_INCREMENT,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  counter INT NOT NULL DEFAULT 0,
  type VARCHAR(255) NULL,
  reason VARCHAR(255) NULL,
  size INT NOT NULL DEFAULT 0,
  storagefailed INT NOT NULL DEFAULT 0,
  crosspage INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- PageviewMetadata
CREATE TABLE IF NOT EXISTS da_pageview_metadata (
  id BIGINT NOT NULL,
  exitReceived INT NULL,
  pagesize BIGINT NOT NULL DEFAULT 0,
  tabCounter INT NULL,
  pageCounter INT NULL,
  missingData INT NULL,
  dataCounters VARCHAR(255) NULL,
  credits INT NULL,
  PRIMARY KEY (id)
);

-- Resource
CREATE TABLE IF NOT EXISTS da_resource (
  id BIGINT NOT NULL AUTO_INCREMENT,
  websiteid INT NOT NULL DEFAULT 0,
  hash VARCHAR(255) NOT NULL DEFAULT '',
  url VARCHAR(2048) NOT NULL DEFAULT '',
  type VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- ResourceView
CREATE TABLE IF NOT EXISTS da_resource_view (
  id BIGINT NOT NULL AUTO_INCREMENT,
  resourceid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL DEFAULT 0,
  curtime INT NOT NULL DEFAULT 0,
  con INT NULL,
  ttfb INT NULL,
  down INT NULL,
  dur INT NULL,
  PRIMARY KEY (id)
);

-- ScrollView (also the old unpartitioned table; the daily copies come from creationScripts/da_scroll_view.sql)
CREATE TABLE IF NOT EXISTS da_scroll_view (
  pageviewid BIGINT NOT NULL,
  topposition INT NOT NULL,
  bottomposition INT NOT NULL,
  totaltime BIGINT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  pageid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (pageviewid, topposition, bottomposition)
);

-- SegmentDayCache
CREATE TABLE IF NOT EXISTS da_segment_day_cache (
  id BIGINT NOT NULL AUTO_INCREMENT,
  segmentid BIGINT NOT NULL DEFAULT 0,
  websiteid INT NOT NULL DEFAULT 0,
  totalvisits INT NOT NULL DEFAULT 0,
  uniquevisitors INT NOT NULL DEFAULT 0,
  totalpageviews INT NOT NULL DEFAULT 0,
  totalduration BIGINT NOT NULL DEFAULT 0,
  totalfocustime BIGINT NOT NULL DEFAULT 0,
  totalgoals INT NOT NULL DEFAULT 0,
  totalvalue INT NOT NULL DEFAULT 0,
  bounceshard INT NOT NULL DEFAULT 0,
  bouncessoft INT NOT NULL DEFAULT 0,
  errorsjavascript INT NOT NULL DEFAULT 0,
  errorshttp INT NOT NULL DEFAULT 0,
  formabandonment INT NOT NULL DEFAULT 0,
  formerrors INT NOT NULL DEFAULT 0,
  returnvisit INT NOT NULL DEFAULT 0,
  statisticdate DATE NULL,
  PRIMARY KEY (id)
);

-- Session
CREATE TABLE IF NOT EXISTS da_session (
  id BIGINT NOT NULL AUTO_INCREMENT,
  sessionid VARCHAR(255) NOT NULL DEFAULT '',
  websiteid INT NOT NULL DEFAULT 0,
  hostname VARCHAR(255) NOT NULL DEFAULT '',
  ip BIGINT NOT NULL DEFAULT 0,
  leadid INT NOT NULL DEFAULT 0,
  leadstatus INT NOT NULL DEFAULT 0,
  returnvisit INT NOT NULL DEFAULT 0,
  visitnumber INT NOT NULL DEFAULT 0,
  useragent INT NOT NULL DEFAULT 0,
  browser INT NOT NULL DEFAULT 0,
  os INT NOT NULL DEFAULT 0,
  mobile INT NOT NULL DEFAULT 0,
  device INT NOT NULL DEFAULT 0,
  flashversion VARCHAR(255) NOT NULL DEFAULT '',
  javaenabled INT NOT NULL DEFAULT 0,
  language INT NOT NULL DEFAULT 0,
  screenresw INT NOT NULL DEFAULT 0,
  screenresh INT NOT NULL DEFAULT 0,
  viewportw INT NOT NULL DEFAULT 0,
  viewporth BIGINT NOT NULL DEFAULT 0,
  landingpageid BIGINT NOT NULL DEFAULT 0,
  exitpageid BIGINT NOT NULL DEFAULT 0,
  referer VARCHAR(255) NOT NULL DEFAULT '',
  refererhost INT NOT NULL DEFAULT 0,
  channel INT NOT NULL DEFAULT 0,
  channeltype INT NOT NULL DEFAULT 0,
  keyword VARCHAR(255) NOT NULL DEFAULT '',
  searchposition INT NOT NULL DEFAULT 0,
  goalcount INT NOT NULL DEFAULT 0,
  goalvalue FLOAT NOT NULL DEFAULT 0,
  pagecount INT NOT NULL DEFAULT 0,
  starttime INT NOT NULL DEFAULT 0,
  endtime INT NOT NULL DEFAULT 0,
  starttime_hour INT NOT NULL DEFAULT 0,
  starttime_day INT NOT NULL DEFAULT 0,
  duration INT NOT NULL DEFAULT 0,
  focusTime INT NOT NULL DEFAULT 0,
  timeoffset INT NOT NULL DEFAULT 0,
  country INT NOT NULL DEFAULT 0,
  isPlayable INT NOT NULL DEFAULT 0,
  hasError INT NOT NULL DEFAULT 0,
  httpError INT NOT NULL DEFAULT 0,
  formError INT NOT NULL DEFAULT 0,
  status INT NOT NULL DEFAULT 0,
  journeyflags INT NOT NULL DEFAULT 0,
  isfavourite INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- SessionDimensionLink
CREATE TABLE IF NOT EXISTS da_session_dimension_link (
  id BIGINT NOT NULL,
  type INT NOT NULL,
  websiteId INT NOT NULL,
  value VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id, type, websiteId)
);

-- SessionFiledata
CREATE TABLE IF NOT EXISTS da_session_filedata (
  id BIGINT NOT NULL,
  fileserver VARCHAR(255) NOT NULL DEFAULT '',
  creationtime INT NOT NULL DEFAULT 0,
  postprocessflag INT NOT NULL DEFAULT 0,
  data_version INT NOT NULL DEFAULT 0,
  rawsize BIGINT NOT NULL DEFAULT 0,
  gzipsize BIGINT NOT NULL DEFAULT 0,
  websiteid BIGINT NOT NULL DEFAULT 0,
  pvallowanceused BIGINT NOT NULL DEFAULT 0,
  closingtime INT NOT NULL DEFAULT 0,
  scriptVersion VARCHAR(255) NOT NULL DEFAULT '',
  pvMissing INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- SessionFunnel
CREATE TABLE IF NOT EXISTS da_session_funnel (
  id BIGINT NOT NULL,
  funnelid BIGINT NOT NULL,
  optionid BIGINT NOT NULL,
  PRIMARY KEY (id, funnelid, optionid)
);

-- SessionLink
CREATE TABLE IF NOT EXISTS da_session_link (
  id BIGINT NOT NULL,
  type VARCHAR(255) NOT NULL,
  value VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id, type)
);

-- SessionSegment
CREATE TABLE IF NOT EXISTS da_session_segment (
  id BIGINT NOT NULL,
  segmentid BIGINT NOT NULL,
  PRIMARY KEY (id, segmentid)
);

-- SessionUTMLink
CREATE TABLE IF NOT EXISTS da_session_utm_link (
  id BIGINT NOT NULL,
  type VARCHAR(255) NOT NULL,
  value BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id, type)
);

-- UTM
CREATE TABLE IF NOT EXISTS da_utm (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  type VARCHAR(255) NOT NULL DEFAULT '',
  websiteid INT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- GenericintegrationPageview
CREATE TABLE IF NOT EXISTS genericintegration_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- GenericintegrationVariation
CREATE TABLE IF NOT EXISTS genericintegration_variation (
  id BIGINT NOT NULL AUTO_INCREMENT,
  variation VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- GlobalmaxerPageview
CREATE TABLE IF NOT EXISTS globalmaxer_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- GlobalmaxerVariation
CREATE TABLE IF NOT EXISTS globalmaxer_variation (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- MaxymiserExperience
CREATE TABLE IF NOT EXISTS maxymiser_experience (
  id BIGINT NOT NULL AUTO_INCREMENT,
  hash VARCHAR(255) NOT NULL DEFAULT '',
  experience VARCHAR(2048) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- MaxymiserPageview
CREATE TABLE IF NOT EXISTS maxymiser_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  experienceid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, experienceid)
);

-- MigrationStatus
CREATE TABLE IF NOT EXISTS migration_status (
  type VARCHAR(255) NOT NULL,
  date DATE NOT NULL,
  lastsession BIGINT NOT NULL DEFAULT 0,
  finished INT NOT NULL DEFAULT 0,
  PRIMARY KEY (type, date)
);

-- MonetatePageview
CREATE TABLE IF NOT EXISTS monetate_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- MonetateSegment
CREATE TABLE IF NOT EXISTS monetate_segment (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- MonetateVariation
CREATE TABLE IF NOT EXISTS monetate_variation (
  id BIGINT NOT NULL,
  content VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- MonetatesegmentPageview
CREATE TABLE IF NOT EXISTS monetatesegment_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  segmentid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, segmentid)
);

-- OptimizelyExperiment
CREATE TABLE IF NOT EXISTS optimizely_experiment (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- OptimizelyPageview
CREATE TABLE IF NOT EXISTS optimizely_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- OptimizelyVariation
CREATE TABLE IF NOT EXISTS optimizely_variation (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  experimentid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- OptimostExperiment
CREATE TABLE IF NOT EXISTS optimost_experiment (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- OptimostPageview
CREATE TABLE IF NOT EXISTS optimost_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- OptimostVariation
CREATE TABLE IF NOT EXISTS optimost_variation (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  experimentid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- QualtricsSession
CREATE TABLE IF NOT EXISTS qualtrics_session (
  sessionid BIGINT NOT NULL,
  surveyStatus SMALLINT NOT NULL DEFAULT 0,
  PRIMARY KEY (sessionid)
);

-- QuaralooSession
CREATE TABLE IF NOT EXISTS quaraloo_session (
  sessionid BIGINT NOT NULL,
  PRIMARY KEY (sessionid)
);

-- QubitExperiment
CREATE TABLE IF NOT EXISTS qubit_experiment (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- QubitPageview
CREATE TABLE IF NOT EXISTS qubit_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- QubitVariation
CREATE TABLE IF NOT EXISTS qubit_variation (
  id BIGINT NOT NULL,
  name VARCHAR(255) NOT NULL DEFAULT '',
  experimentid BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id)
);

-- VWOIntegrationPageview
CREATE TABLE IF NOT EXISTS vwointegration_pageview (
  sessionid BIGINT NOT NULL DEFAULT 0,
  pageviewid BIGINT NOT NULL,
  variationid BIGINT NOT NULL,
  PRIMARY KEY (pageviewid, variationid)
);

-- VWOIntegrationVariation
CREATE TABLE IF NOT EXISTS vwointegration_variation (
  id BIGINT NOT NULL AUTO_INCREMENT,
  variation VARCHAR(255) NOT NULL DEFAULT '',
  name VARCHAR(255) NOT NULL DEFAULT '',
  PRIMARY KEY (id)
);

-- MetricsStatsDAO.recalculateMedian: the value at position FLOOR(total * pct / 100) (counted from 0)
-- of an ascending comma-separated list, as MetricsStatsDAO.calculatePercentiles picks it
CREATE FUNCTION IF NOT EXISTS GetPercentile(list MEDIUMTEXT, pct INT, total INT) RETURNS DOUBLE
  DETERMINISTIC NO SQL
  RETURN SUBSTRING_INDEX(SUBSTRING_INDEX(list, ',', FLOOR(total * pct / 100) + 1), ',', -1) + 0;
