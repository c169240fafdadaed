/*
 * Turns four kinds of statistics entity into one JSON-ready bean: a per-website summary,
 * per-browser/OS rows, per-page rows and per-account storage sizes. Each constructor copies a
 * fixed subset of its entity's getters into the matching fields and touches nothing else. Which
 * keys appear in the output therefore depends on which constructor was used. Jackson reads the
 * getters when it serializes the bean, and each JSON key takes its name from its getter. The
 * setters let a caller add or overwrite single values after construction, and this has to happen
 * before serialization for the change to show up.
 */
package com.dorvatix.webservices.beans;

import com.dorvatix.dao.stats.entities.AccountSizes;
import com.dorvatix.dao.stats.entities.BrowserStats;
import com.dorvatix.dao.stats.entities.PageStats;
import com.dorvatix.dao.stats.entities.WebsiteStatistics;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields are left out of the JSON. Each constructor fills only its own subset and leaves the
 * rest null, so the serialized shape depends on which entity the bean was built from.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatsBean {

	  /**
	   * Every constructor sets this, so it is the only field that all four row shapes share. A
	   * null source value still drops it from the JSON.
	   */
	  private Integer websiteId;

	  /**
	   * Only the summary constructor sets this and avgUncompressed below.
	   */
	  private Double avgCompressed;

	  private Double avgUncompressed;

	  /**
	   * The summary, browser and page constructors fill this. The storage-size row never carries
	   * it.
	   */
	  private Integer totalPageviews;

	  private Integer uniquePages;

	  private Integer uniqueForms;

	  private Integer uniqueResources;

	  /**
	   * A Double rather than a Boolean, so it serializes as a JSON number, not true or false. Only
	   * the summary constructor sets it.
	   */
	  private Double isPlayable;

	  /**
	   * The summary, browser and page constructors all fill the four incomplete fields (html,
	   * patch, base64 element and size). These are therefore the values that can be compared
	   * across those three row types.
	   */
	  private Double incompleteHtml;

	  private Double incompletePatch;

	  private Double incompleteBase64Element;

	  private Double incompleteSize;

	  /**
	   * Only the summary constructor sets this, missingJourney and maxJourneySize.
	   */
	  private Double unsupportedBrowser;

	  private Double missingJourney;

	  private Double maxJourneySize;

	  /**
	   * No constructor sets this, so it reaches the JSON only after setCollectionPeriod is called.
	   */
	  private Double collectionPeriod;

	  /**
	   * Only the summary constructor sets this, like the unique counts above.
	   */
	  private Integer totalSessions;

	  /**
	   * An Integer, unlike the other averages here, which are Double, so this field cannot hold a
	   * fractional value.
	   */
	  private Integer avgProcessingDelta;

	  private Double exitCallPerc;

	  /**
	   * Only the summary constructor sets this.
	   */
	  private Integer allowanceUsed;


	  /**
	   * The fourteen discarded fields from here to discardedMulti are all Double, and only the
	   * summary constructor copies them. Adding another one needs a field, a getter and a copy
	   * line in that constructor; otherwise it stays null and is left out of the JSON.
	   */
	  private Double discardedPages;

	  private Double discardedPerf;

	  private Double discardedClick;

	  private Double discardedScroll;

	  private Double discardedResperf;

	  private Double discardedGoal;

	  private Double discardedLeadinfo;
	  
	  private Double discardedLeadscore;
	  
	  private Double discardedIntegration;

	  private Double discardedError;

	  private Double discardedHttperror;

	  private Double discardedHtml;

	  private Double discardedPatch;
	  
	  private Double discardedMulti;
	  
	  private Double avgDataVersion;
	  
	  /**
	   * The value comes from the entity's getScriptVersion, so the JSON key scriptPerc does not
	   * match the entity's property name.
	   */
	  private Double scriptPerc;
	  
	  
	  
	  
	  /**
	   * Dimension and size fields. Only the BrowserStats, PageStats and AccountSizes constructors
	   * fill these; the WebsiteStatistics constructor leaves them null.
	   */
	  private String browser;
	  private String os;
	  private String pagepath;
	  private String hostname;
	  private String account;
	  /**
	   * The sizes are Long rather than Integer, so totals above 2147483647 still fit.
	   */
	  private Long dbSize;
	  private Long heatmapSize;
	  private Long assetSize;
	  private Long gzipSize;
	  
	  
	  
	  
	  /**
	   * Filled only by the WebsiteStatistics constructor.
	   */
	  private Double missingData;
	  private Double missingPv;

	  
	  /**
	   * Copies the per-website summary. This is the only constructor that sets the unique counts,
	   * sessions, allowance, data version and the discarded and missing ratios. A null stats or a
	   * null primary key throws NullPointerException.
	   */
	  public StatsBean(WebsiteStatistics stats) {
			// Each line is an independent copy of a boxed value, so the order of the assignments
			// has no effect. A null from any getter leaves that field null, and its key is left
			// out of the JSON.
			websiteId = stats.getWebsiteStatisticsPK().getWebsiteId();
			avgCompressed = stats.getAvgCompressed();
			avgUncompressed = stats.getAvgUncompressed();
			incompleteBase64Element = stats.getIncompleteBase64Element();
			incompleteHtml = stats.getIncompleteHtml();
			incompletePatch = stats.getIncompletePatch();
			incompleteSize = stats.getIncompleteSize();
			isPlayable = stats.getIsPlayable();
			maxJourneySize = stats.getMaxJourneySize();
			missingJourney = stats.getMissingJourney();
			totalPageviews = stats.getTotalPageviews();
			totalSessions = stats.getTotalSessions();
			uniqueForms = stats.getUniqueForms();
			uniquePages = stats.getUniquePages();
			uniqueResources = stats.getUniqueResources();
			unsupportedBrowser = stats.getUnsupportedBrowser();
			avgProcessingDelta = stats.getAvgProcessingDelta();
			exitCallPerc = stats.getExitCallPerc();
			allowanceUsed = stats.getAllowanceUsed();

			// The discarded values are copied in a different order from their declarations. This
			// order has no effect, but a maintainer must check all fourteen by name.
			discardedClick = stats.getDiscardedClick();
			discardedError = stats.getDiscardedError();
			discardedGoal = stats.getDiscardedGoal();
			discardedHtml = stats.getDiscardedHtml();
			discardedHttperror = stats.getDiscardedHttperror();
			discardedIntegration = stats.getDiscardedIntegration();
			discardedLeadinfo = stats.getDiscardedLeadinfo();
			discardedLeadscore = stats.getDiscardedLeadscore();
			discardedPages = stats.getDiscardedPages();
			discardedPatch = stats.getDiscardedPatch();
			discardedPerf = stats.getDiscardedPerf();
			discardedResperf = stats.getDiscardedResperf();
			discardedScroll = stats.getDiscardedScroll();
			discardedMulti = stats.getDiscardedMulti();
			
			// No other constructor sets these four fields.
			avgDataVersion = stats.getAvgDataVersion();
			scriptPerc = stats.getScriptVersion();
			missingData = stats.getMissingData();
			missingPv = stats.getMissingPv();
		}
	  
	  /**
	   * Builds a per-browser/OS row. It sets only the id, pageviews, browser, os and the
	   * incomplete ratios, so the JSON carries just those. The incomplete-exit value goes into
	   * exitCallPerc, the same JSON key the summary uses for its exit-call field.
	   */
	  public StatsBean(BrowserStats stats) {
		  // The row entities expose the id directly through getWebsiteid, not through a composite
		  // key as the summary does, so there is no second object here that could be null.
		  websiteId = stats.getWebsiteid();
		  totalPageviews = stats.getPageviews();
		  browser =stats.getBrowserName();
		  os = stats.getOs();
		  exitCallPerc = stats.getIncompleteExit();
		  incompleteHtml = stats.getIncompleteHtml();
		  // The row entities call this getIncompleteBase64, but it lands in the same
		  // incompleteBase64Element key as the summary value.
		  incompleteBase64Element=stats.getIncompleteBase64();
		  incompletePatch = stats.getIncompletePatch();
		  incompleteSize=stats.getIncompleteSize();		  
	  }
	  
	  /**
	   * Builds a per-page row, mirroring the BrowserStats constructor but keyed by hostname and
	   * pagepath instead of browser and os.
	   */
	  public StatsBean(PageStats stats) {
		  // The assignments match the browser row except for hostname and pagepath. A change to
		  // the shared fields has to be made in both constructors to keep the two row shapes
		  // alike.
		  websiteId = stats.getWebsiteid();
		  totalPageviews = stats.getPageviews();
		  hostname = stats.getHostname();
		  pagepath = stats.getPagepath();
		  exitCallPerc = stats.getIncompleteExit();
		  incompleteHtml = stats.getIncompleteHtml();
		  incompleteBase64Element=stats.getIncompleteBase64();
		  incompletePatch = stats.getIncompletePatch();
		  incompleteSize=stats.getIncompleteSize();	
	  }
	  
	  /**
	   * Builds a storage-size row. websiteId here holds the property id from the composite key,
	   * not a website statistics id, and no pageview or ratio fields are set.
	   */
	  public StatsBean(AccountSizes stats) {
		  // The composite key is fetched twice. A null key throws NullPointerException on this
		  // first call, before any field is set.
		  websiteId = stats.getAccountSizesPK().getPropertyId();
		  account = stats.getAccountSizesPK().getAccount();
		  // The four sizes are copied unchanged, with no summing or unit conversion here. A null
		  // size leaves that key out of the row.
		  dbSize = stats.getDbSize();
		  assetSize = stats.getAssetSize();
		  gzipSize = stats.getGzipSize();
		  heatmapSize = stats.getHeatmapSize();	
	  }

	  /**
	   * Jackson names each JSON key after its getter; for example, getWebsiteId gives websiteId.
	   * Renaming a getter therefore renames the key that clients read.
	   */
	  public Integer getWebsiteId() {
	    return websiteId;
	  }

	  public void setWebsiteId(final Integer websiteId) {
	    this.websiteId = websiteId;
	  }

	  public Double getAvgCompressed() {
	    return avgCompressed;
	  }

	  public void setAvgCompressed(final Double avgCompressed) {
	    this.avgCompressed = avgCompressed;
	  }

	  public Double getAvgUncompressed() {
	    return avgUncompressed;
	  }

	  public void setAvgUncompressed(final Double avgUncompressed) {
	    this.avgUncompressed = avgUncompressed;
	  }

	  public Integer getTotalPageviews() {
	    return totalPageviews;
	  }

	  public void setTotalPageviews(final Integer totalPageviews) {
	    this.totalPageviews = totalPageviews;
	  }

	  public Integer getUniquePages() {
	    return uniquePages;
	  }

	  public void setUniquePages(final Integer uniquePages) {
	    this.uniquePages = uniquePages;
	  }

	  public Integer getUniqueForms() {
	    return uniqueForms;
	  }

	  public void setUniqueForms(final Integer uniqueForms) {
	    this.uniqueForms = uniqueForms;
	  }

	  public Integer getUniqueResources() {
	    return uniqueResources;
	  }

	  public void setUniqueResources(final Integer uniqueResources) {
	    this.uniqueResources = uniqueResources;
	  }

	  /**
	   * For a Double getter Jackson strips only the get prefix, so getIsPlayable gives the key
	   * isPlayable.
	   */
	  public Double getIsPlayable() {
	    return isPlayable;
	  }

	  public void setIsPlayable(final Double isPlayable) {
	    this.isPlayable = isPlayable;
	  }

	  public Double getIncompleteHtml() {
	    return incompleteHtml;
	  }

	  public void setIncompleteHtml(final Double incompleteHtml) {
	    this.incompleteHtml = incompleteHtml;
	  }

	  public Double getIncompletePatch() {
	    return incompletePatch;
	  }

	  public void setIncompletePatch(final Double incompletePatch) {
	    this.incompletePatch = incompletePatch;
	  }

	  public Double getIncompleteBase64Element() {
	    return incompleteBase64Element;
	  }

	  public void setIncompleteBase64Element(final Double incompleteBase64Element) {
	    this.incompleteBase64Element = incompleteBase64Element;
	  }

	  public Double getIncompleteSize() {
	    return incompleteSize;
	  }

	  public void setIncompleteSize(final Double incompleteSize) {
	    this.incompleteSize = incompleteSize;
	  }

	  public Double getUnsupportedBrowser() {
	    return unsupportedBrowser;
	  }

	  public void setUnsupportedBrowser(final Double unsupportedBrowser) {
	    this.unsupportedBrowser = unsupportedBrowser;
	  }

	  public Double getMissingJourney() {
	    return missingJourney;
	  }

	  public void setMissingJourney(final Double missingJourney) {
	    this.missingJourney = missingJourney;
	  }

	  public Double getMaxJourneySize() {
	    return maxJourneySize;
	  }

	  public void setMaxJourneySize(final Double maxJourneySize) {
	    this.maxJourneySize = maxJourneySize;
	  }

	  public Double getCollectionPeriod() {
	    return collectionPeriod;
	  }

	  /**
	   * This is the only way collectionPeriod gets a value, and it must be called before the bean
	   * is serialized.
	   */
	  public void setCollectionPeriod(final Double collectionPeriod) {
	    this.collectionPeriod = collectionPeriod;
	  }

	  public Integer getTotalSessions() {
	    return totalSessions;
	  }

	  public void setTotalSessions(final Integer totalSessions) {
	    this.totalSessions = totalSessions;
	  }

	  public Integer getAvgProcessingDelta() {
	    return avgProcessingDelta;
	  }

	  public void setAvgProcessingDelta(final Integer avgProcessingDelta) {
	    this.avgProcessingDelta = avgProcessingDelta;
	  }

	  public Double getExitCallPerc() {
	    return exitCallPerc;
	  }

	  public void setExitCallPerc(final Double exitCallPerc) {
	    this.exitCallPerc = exitCallPerc;
	  }

	  public Integer getAllowanceUsed() {
	    return allowanceUsed;
	  }

	  public void setAllowanceUsed(final Integer allowanceUsed) {
	    this.allowanceUsed = allowanceUsed;
	  }

	  public Double getDiscardedPages() {
	    return discardedPages;
	  }

	  public void setDiscardedPages(final Double discardedPages) {
	    this.discardedPages = discardedPages;
	  }

	  public Double getDiscardedPerf() {
	    return discardedPerf;
	  }

	  public void setDiscardedPerf(final Double discardedPerf) {
	    this.discardedPerf = discardedPerf;
	  }

	  public Double getDiscardedClick() {
	    return discardedClick;
	  }

	  public void setDiscardedClick(final Double discardedClick) {
	    this.discardedClick = discardedClick;
	  }

	  public Double getDiscardedScroll() {
	    return discardedScroll;
	  }

	  public void setDiscardedScroll(final Double discardedScroll) {
	    this.discardedScroll = discardedScroll;
	  }

	  public Double getDiscardedResperf() {
	    return discardedResperf;
	  }

	  public void setDiscardedResperf(final Double discardedResperf) {
	    this.discardedResperf = discardedResperf;
	  }

	  public Double getDiscardedGoal() {
	    return discardedGoal;
	  }

	  public void setDiscardedGoal(final Double discardedGoal) {
	    this.discardedGoal = discardedGoal;
	  }

	  public Double getDiscardedLeadinfo() {
	    return discardedLeadinfo;
	  }

	  public void setDiscardedLeadinfo(final Double discardedLeadinfo) {
	    this.discardedLeadinfo = discardedLeadinfo;
	  }

	  public Double getDiscardedLeadscore() {
	    return discardedLeadscore;
	  }

	  public void setDiscardedLeadscore(final Double discardedLeadscore) {
	    this.discardedLeadscore = discardedLeadscore;
	  }

	  public Double getDiscardedIntegration() {
	    return discardedIntegration;
	  }

	  public void setDiscardedIntegration(final Double discardedIntegration) {
	    this.discardedIntegration = discardedIntegration;
	  }

	  public Double getDiscardedError() {
	    return discardedError;
	  }

	  public void setDiscardedError(final Double discardedError) {
	    this.discardedError = discardedError;
	  }

	  public Double getDiscardedHttperror() {
	    return discardedHttperror;
	  }

	  public void setDiscardedHttperror(final Double discardedHttperror) {
	    this.discardedHttperror = discardedHttperror;
	  }

	  public Double getDiscardedHtml() {
	    return discardedHtml;
	  }

	  public void setDiscardedHtml(final Double discardedHtml) {
	    this.discardedHtml = discardedHtml;
	  }

	  public Double getDiscardedPatch() {
	    return discardedPatch;
	  }

	  public void setDiscardedPatch(final Double discardedPatch) {
	    this.discardedPatch = discardedPatch;
	  }
	  
	  public Double getDiscardedMulti() {
		return discardedMulti;
	}

	/**
	 * Only null is omitted from the JSON, so setting this on a browser, page or size row adds a
	 * discardedMulti key to that row's output.
	 */
	public void setDiscardedMulti(Double discardedMulti) {
		this.discardedMulti = discardedMulti;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getPagepath() {
		return pagepath;
	}

	public void setPagepath(String pagepath) {
		this.pagepath = pagepath;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Double getAvgDataVersion() {
		return avgDataVersion;
	}

	public void setAvgDataVersion(Double avgDataVersion) {
		this.avgDataVersion = avgDataVersion;
	}

	public Double getScriptPerc() {
		return scriptPerc;
	}

	public void setScriptPerc(Double scriptPerc) {
		this.scriptPerc = scriptPerc;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Returns the stored Long with no narrowing to int anywhere in this class, so a size of
	 * 3000000000 serializes exactly.
	 */
	public Long getDbSize() {
		return dbSize;
	}

	public void setDbSize(Long dbSize) {
		this.dbSize = dbSize;
	}

	public Long getHeatmapSize() {
		return heatmapSize;
	}

	public void setHeatmapSize(Long heatmapSize) {
		this.heatmapSize = heatmapSize;
	}

	public Long getAssetSize() {
		return assetSize;
	}

	public void setAssetSize(Long assetSize) {
		this.assetSize = assetSize;
	}

	public Long getGzipSize() {
		return gzipSize;
	}

	public void setGzipSize(Long gzipSize) {
		this.gzipSize = gzipSize;
	}

	public Double getMissingData() {
		return missingData;
	}

	public void setMissingData(Double missingData) {
		this.missingData = missingData;
	}

	/**
	 * Returns the field with no default. A row built by any constructor other than the
	 * WebsiteStatistics one returns null here and omits missingPv, unless setMissingPv was called.
	 */
	public Double getMissingPv() {
		return missingPv;
	}

	public void setMissingPv(Double missingPv) {
		this.missingPv = missingPv;
	}

}
