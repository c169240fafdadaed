/*
 * Maps one row of the website_stats table to a JPA entity, with an embedded composite key as its
 * identity and required numeric figures as its other columns, some int and most double. The
 * mapping annotations sit on the fields, so the persistence provider reads and writes the fields
 * directly, while callers go through the getter and setter pairs. merge folds another instance
 * into this one field by field. It replaces a value only when the incoming one is nonzero, so zero
 * acts as "no data" and never clears a stored figure. toString renders the key and most of the
 * figures as one string.
 */
package com.dorvatix.dao.stats.entities;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The entity name defaults to the unqualified class name, but the table name is given explicitly,
 * so renaming the class does not move the mapping to another table.
 */
@Entity
@Table(name = "website_stats")
public class WebsiteStatistics {

  /**
   * Placing the id annotation on a field makes JPA use field access for the whole entity, so the
   * provider ignores the accessor methods below. The key is protected, unlike every other field,
   * and merge never copies it, so an entity keeps its identity when figures from another instance
   * are folded in.
   */
  @EmbeddedId
  protected WebsiteStatisticsPK websiteStatisticsPK;

  /**
   * Every column here is marked non-optional, and every attribute is a primitive that cannot hold
   * null in Java either. An attribute that is never set keeps its default of 0, which merge treats
   * as absent.
   */
  @Basic(optional = false)
  @Column(name = "avgCompressed")
  private double avgCompressed;

  @Basic(optional = false)
  @Column(name = "avgUncompressed")
  private double avgUncompressed;

  @Basic(optional = false)
  @Column(name = "totalPageviews")
  private int totalPageviews;

  /**
   * The column name is all lower case while the field is camelCase; because the name is explicit,
   * renaming the field leaves the column mapping unchanged.
   */
  @Basic(optional = false)
  @Column(name = "allowanceused")
  private int allowanceUsed;

  @Basic(optional = false)
  @Column(name = "uniquePages")
  private int uniquePages;

  @Basic(optional = false)
  @Column(name = "uniqueForms")
  private int uniqueForms;

  @Basic(optional = false)
  @Column(name = "uniqueResources")
  private int uniqueResources;

  /**
   * Stored as a double even though its accessors use the is-prefix; merge compares it against 0
   * like every other figure.
   */
  @Basic(optional = false)
  @Column(name = "isPlayable")
  private double isPlayable;

  @Basic(optional = false)
  @Column(name = "finished")
  private double finished;
  
  @Basic(optional = false)
  @Column(name = "deleted")
  private double deleted;

  @Basic(optional = false)
  @Column(name = "inProgress")
  private double inProgress;

  @Basic(optional = false)
  @Column(name = "incompleteHtml")
  private double incompleteHtml;

  @Basic(optional = false)
  @Column(name = "incompletePatch")
  private double incompletePatch;

  @Basic(optional = false)
  @Column(name = "incompleteBase64Element")
  private double incompleteBase64Element;

  @Basic(optional = false)
  @Column(name = "incompleteSize")
  private double incompleteSize;

  @Basic(optional = false)
  @Column(name = "unsupportedBrowser")
  private double unsupportedBrowser;

  @Basic(optional = false)
  @Column(name = "missingJourney")
  private double missingJourney;

  @Basic(optional = false)
  @Column(name = "maxJourneySize")
  private double maxJourneySize;

  @Basic(optional = false)
  @Column(name = "collectionPeriod")
  private double collectionPeriod;

  @Basic(optional = false)
  @Column(name = "discarded_pages")
  private double discardedPages;

  @Basic(optional = false)
  @Column(name = "discarded_perf")
  private double discardedPerf;

  @Basic(optional = false)
  @Column(name = "discarded_click")
  private double discardedClick;

  @Basic(optional = false)
  @Column(name = "discarded_scroll")
  private double discardedScroll;

  @Basic(optional = false)
  @Column(name = "discarded_resperf")
  private double discardedResperf;

  @Basic(optional = false)
  @Column(name = "discarded_goal")
  private double discardedGoal;

  @Basic(optional = false)
  @Column(name = "discarded_leadinfo")
  private double discardedLeadinfo;

  @Basic(optional = false)
  @Column(name = "discarded_leadscore")
  private double discardedLeadscore;

  @Basic(optional = false)
  @Column(name = "discarded_integration")
  private double discardedIntegration;

  @Basic(optional = false)
  @Column(name = "discarded_error")
  private double discardedError;

  @Basic(optional = false)
  @Column(name = "discarded_httperror")
  private double discardedHttperror;

  @Basic(optional = false)
  @Column(name = "discarded_html")
  private double discardedHtml;

  @Basic(optional = false)
  @Column(name = "discarded_patch")
  private double discardedPatch;

  @Basic(optional = false)
  @Column(name = "discardedMulti")
  private double discardedMulti;

  /**
   * This average is a double while avgProcessingDelta below is an int; the two are mapped,
   * accessed and merged separately.
   */
  @Basic(optional = false)
  @Column(name = "avgProcessingTime")
  private double avgProcessingTime;

  /**
   * An int, like the counters near the top, while most other figures are double; merge applies the
   * same nonzero test to both kinds.
   */
  @Basic(optional = false)
  @Column(name = "totalSessions")
  private int totalSessions;

  /**
   * Declared int despite the avg prefix, so only whole values fit. A caller holding a fractional
   * average must convert it before calling setAvgProcessingDelta.
   */
  @Basic(optional = false)
  @Column(name = "avgProcessingDelta")
  private int avgProcessingDelta;

  @Basic(optional = false)
  @Column(name = "exitCallPerc")
  private double exitCallPerc;

  @Basic(optional = false)
  @Column(name = "avgDataVersion")
  private double avgDataVersion;

  @Basic(optional = false)
  @Column(name = "scriptVersion")
  private double scriptVersion;

  @Basic(optional = false)
  @Column(name = "missingData")
  private double missingData;

  @Basic(optional = false)
  @Column(name = "missingPv")
  private double missingPv;

  /**
   * @return the websiteStatisticsPK
   */
  public WebsiteStatisticsPK getWebsiteStatisticsPK() {
    // Returns the entity's own key object, not a copy, so changes made through the returned
    // reference show up in this entity.
    return websiteStatisticsPK;
  }

  /**
   * @param websiteStatisticsPK the websiteStatisticsPK to set
   */
  public void setWebsiteStatisticsPK(WebsiteStatisticsPK websiteStatisticsPK) {
    // The JPA specification forbids an application from changing the primary key of a managed
    // entity, so set this before the entity is persisted.
    this.websiteStatisticsPK = websiteStatisticsPK;
  }

  /**
   * @return the avgCompressed
   */
  public double getAvgCompressed() {
    return avgCompressed;
  }

  /**
   * @param avgCompressed the avgCompressed to set
   */
  public void setAvgCompressed(double avgCompressed) {
    this.avgCompressed = avgCompressed;
  }

  /**
   * @return the avgUncompressed
   */
  public double getAvgUncompressed() {
    return avgUncompressed;
  }

  /**
   * @param avgUncompressed the avgUncompressed to set
   */
  public void setAvgUncompressed(double avgUncompressed) {
    this.avgUncompressed = avgUncompressed;
  }

  /**
   * @return the totalPageviews
   */
  public int getTotalPageviews() {
    return totalPageviews;
  }

  /**
   * @param totalPageviews the totalPageviews to set
   */
  public void setTotalPageviews(int totalPageviews) {
    // A 0 set here can never be carried onto another instance by merge, because merge skips zeros.
    // To clear a figure on the target, call the target's setter directly.
    this.totalPageviews = totalPageviews;
  }

  /**
   * @return the allowanceUsed
   */
  public int getAllowanceUsed() {
    return allowanceUsed;
  }

  /**
   * @param allowanceUsed the allowanceUsed to set
   */
  public void setAllowanceUsed(int allowanceUsed) {
    this.allowanceUsed = allowanceUsed;
  }

  /**
   * @return the uniquePages
   */
  public int getUniquePages() {
    return uniquePages;
  }

  /**
   * @param uniquePages the uniquePages to set
   */
  public void setUniquePages(int uniquePages) {
    this.uniquePages = uniquePages;
  }

  /**
   * @return the uniqueForms
   */
  public int getUniqueForms() {
    return uniqueForms;
  }

  /**
   * @param uniqueForms the uniqueForms to set
   */
  public void setUniqueForms(int uniqueForms) {
    this.uniqueForms = uniqueForms;
  }

  /**
   * @return the uniqueResources
   */
  public int getUniqueResources() {
    return uniqueResources;
  }

  /**
   * @param uniqueResources the uniqueResources to set
   */
  public void setUniqueResources(int uniqueResources) {
    this.uniqueResources = uniqueResources;
  }

  /**
   * @return the isPlayable
   */
  public double getIsPlayable() {
    return isPlayable;
  }

  /**
   * @param isPlayable the isPlayable to set
   */
  public void setIsPlayable(double isPlayable) {
    this.isPlayable = isPlayable;
  }

  /**
   * @return the deleted
   */
  public double getDeleted() {
    return deleted;
  }

  /**
   * @param deleted the deleted to set
   */
  public void setDeleted(double deleted) {
    this.deleted = deleted;
  }

  /**
   * @return the inProgress
   */
  public double getInProgress() {
    return inProgress;
  }

  /**
   * @param inProgress the inProgress to set
   */
  public void setInProgress(double inProgress) {
    this.inProgress = inProgress;
  }

  /**
   * @return the incompleteHtml
   */
  public double getIncompleteHtml() {
    return incompleteHtml;
  }

  /**
   * @param incompleteHtml the incompleteHtml to set
   */
  public void setIncompleteHtml(double incompleteHtml) {
    this.incompleteHtml = incompleteHtml;
  }

  /**
   * @return the incompletePatch
   */
  public double getIncompletePatch() {
    return incompletePatch;
  }

  /**
   * @param incompletePatch the incompletePatch to set
   */
  public void setIncompletePatch(double incompletePatch) {
    this.incompletePatch = incompletePatch;
  }

  /**
   * @return the incompleteBase64Element
   */
  public double getIncompleteBase64Element() {
    return incompleteBase64Element;
  }

  /**
   * @param incompleteBase64Element the incompleteBase64Element to set
   */
  public void setIncompleteBase64Element(double incompleteBase64Element) {
    this.incompleteBase64Element = incompleteBase64Element;
  }

  /**
   * @return the incompleteSize
   */
  public double getIncompleteSize() {
    return incompleteSize;
  }

  /**
   * @param incompleteSize the incompleteSize to set
   */
  public void setIncompleteSize(double incompleteSize) {
    this.incompleteSize = incompleteSize;
  }

  /**
   * @return the unsupportedBrowser
   */
  public double getUnsupportedBrowser() {
    return unsupportedBrowser;
  }

  /**
   * @param unsupportedBrowser the unsupportedBrowser to set
   */
  public void setUnsupportedBrowser(double unsupportedBrowser) {
    this.unsupportedBrowser = unsupportedBrowser;
  }

  /**
   * @return the missingJourney
   */
  public double getMissingJourney() {
    return missingJourney;
  }

  /**
   * @param missingJourney the missingJourney to set
   */
  public void setMissingJourney(double missingJourney) {
    this.missingJourney = missingJourney;
  }

  /**
   * @return the maxJourneySize
   */
  public double getMaxJourneySize() {
    return maxJourneySize;
  }

  /**
   * @param maxJourneySize the maxJourneySize to set
   */
  public void setMaxJourneySize(double maxJourneySize) {
    this.maxJourneySize = maxJourneySize;
  }

  /**
   * @return the collectionPeriod
   */
  public double getCollectionPeriod() {
    return collectionPeriod;
  }

  /**
   * @param collectionPeriod the collectionPeriod to set
   */
  public void setCollectionPeriod(double collectionPeriod) {
    this.collectionPeriod = collectionPeriod;
  }

  /**
   * @return the totalSessions
   */
  public int getTotalSessions() {
    return totalSessions;
  }

  /**
   * @param totalSessions the totalSessions to set
   */
  public void setTotalSessions(int totalSessions) {
    // No range check is made: negative or zero counts are stored exactly as given.
    this.totalSessions = totalSessions;
  }

  /**
   * @return the discardedPages
   */
  public double getDiscardedPages() {
    return discardedPages;
  }

  /**
   * @param discardedPages the discardedPages to set
   */
  public void setDiscardedPages(double discardedPages) {
    this.discardedPages = discardedPages;
  }

  /**
   * @return the discardedPerf
   */
  public double getDiscardedPerf() {
    return discardedPerf;
  }

  /**
   * @param discardedPerf the discardedPerf to set
   */
  public void setDiscardedPerf(double discardedPerf) {
    this.discardedPerf = discardedPerf;
  }

  /**
   * @return the discardedScroll
   */
  public double getDiscardedScroll() {
    return discardedScroll;
  }

  /**
   * @param discardedScroll the discardedScroll to set
   */
  public void setDiscardedScroll(double discardedScroll) {
    this.discardedScroll = discardedScroll;
  }

  /**
   * @return the discardedResperf
   */
  public double getDiscardedResperf() {
    return discardedResperf;
  }

  /**
   * @param discardedResperf the discardedResperf to set
   */
  public void setDiscardedResperf(double discardedResperf) {
    this.discardedResperf = discardedResperf;
  }

  /**
   * @return the discardedGoal
   */
  public double getDiscardedGoal() {
    return discardedGoal;
  }

  /**
   * @param discardedGoal the discardedGoal to set
   */
  public void setDiscardedGoal(double discardedGoal) {
    this.discardedGoal = discardedGoal;
  }

  /**
   * @return the discardedLeadinfo
   */
  public double getDiscardedLeadinfo() {
    return discardedLeadinfo;
  }

  /**
   * @param discardedLeadinfo the discardedLeadinfo to set
   */
  public void setDiscardedLeadinfo(double discardedLeadinfo) {
    this.discardedLeadinfo = discardedLeadinfo;
  }

  /**
   * @return the discardedLeadscore
   */
  public double getDiscardedLeadscore() {
    return discardedLeadscore;
  }

  /**
   * @param discardedLeadscore the discardedLeadscore to set
   */
  public void setDiscardedLeadscore(double discardedLeadscore) {
    this.discardedLeadscore = discardedLeadscore;
  }

  /**
   * @return the discardedIntegration
   */
  public double getDiscardedIntegration() {
    return discardedIntegration;
  }

  /**
   * @param discardedIntegration the discardedIntegration to set
   */
  public void setDiscardedIntegration(double discardedIntegration) {
    this.discardedIntegration = discardedIntegration;
  }

  /**
   * @return the discardedError
   */
  public double getDiscardedError() {
    return discardedError;
  }

  /**
   * @param discardedError the discardedError to set
   */
  public void setDiscardedError(double discardedError) {
    this.discardedError = discardedError;
  }

  /**
   * @return the discardedHttperror
   */
  public double getDiscardedHttperror() {
    return discardedHttperror;
  }

  /**
   * @param discardedHttperror the discardedHttperror to set
   */
  public void setDiscardedHttperror(double discardedHttperror) {
    this.discardedHttperror = discardedHttperror;
  }

  /**
   * @return the discardedHtml
   */
  public double getDiscardedHtml() {
    return discardedHtml;
  }

  /**
   * @param discardedHtml the discardedHtml to set
   */
  public void setDiscardedHtml(double discardedHtml) {
    this.discardedHtml = discardedHtml;
  }

  /**
   * @return the discardedPatch
   */
  public double getDiscardedPatch() {
    return discardedPatch;
  }

  /**
   * @param discardedPatch the discardedPatch to set
   */
  public void setDiscardedPatch(double discardedPatch) {
    this.discardedPatch = discardedPatch;
  }

  /**
   * @return the discardedClick
   */
  public double getDiscardedClick() {
    return discardedClick;
  }

  /**
   * @param discardedClick the discardedClick to set
   */
  public void setDiscardedClick(double discardedClick) {
    this.discardedClick = discardedClick;
  }

  /**
   * @return the finished
   */
  public double getFinished() {
    return finished;
  }

  /**
   * @param finished the finished to set
   */
  public void setFinished(double finished) {
    this.finished = finished;
  }

  /**
   * @return the avgProcessingDelta
   */
  public int getAvgProcessingDelta() {
    return avgProcessingDelta;
  }

  /**
   * @param avgProcessingDelta the avgProcessingDelta to set
   */
  public void setAvgProcessingDelta(int avgProcessingDelta) {
    this.avgProcessingDelta = avgProcessingDelta;
  }

  /**
   * @return the avgProcessingTime
   */
  public double getAvgProcessingTime() {
    return avgProcessingTime;
  }

  /**
   * @param avgProcessingTime the avgProcessingTime to set
   */
  public void setAvgProcessingTime(double avgProcessingTime) {
    this.avgProcessingTime = avgProcessingTime;
  }

  /**
   * @return the exitCallPerc
   */
  public double getExitCallPerc() {
    return exitCallPerc;
  }

  /**
   * @param exitCallPerc the exitCallPerc to set
   */
  public void setExitCallPerc(double exitCallPerc) {
    this.exitCallPerc = exitCallPerc;
  }

  /**
   * @return the discardedMulti
   */
  public double getDiscardedMulti() {
    return discardedMulti;
  }

  /**
   * @param discardedMulti the discardedMulti to set
   */
  public void setDiscardedMulti(double discardedMulti) {
    this.discardedMulti = discardedMulti;
  }

  /**
   * @return the avgDataVersion
   */
  public double getAvgDataVersion() {
    return avgDataVersion;
  }

  /**
   * @param avgDataVersion the avgDataVersion to set
   */
  public void setAvgDataVersion(double avgDataVersion) {
    this.avgDataVersion = avgDataVersion;
  }

  /**
   * @return the scriptVersion
   */
  public double getScriptVersion() {
    return scriptVersion;
  }

  /**
   * @param scriptVersion the scriptVersion to set
   */
  public void setScriptVersion(double scriptVersion) {
    this.scriptVersion = scriptVersion;
  }

  /**
   * @return the missingData
   */
  public double getMissingData() {
    return missingData;
  }

  /**
   * @param missingData the missingData to set
   */
  public void setMissingData(double missingData) {
    this.missingData = missingData;
  }

  /**
   * @return the missingPv
   */
  public double getMissingPv() {
    return missingPv;
  }

  /**
   * @param missingPv the missingPv to set
   */
  public void setMissingPv(double missingPv) {
    this.missingPv = missingPv;
  }

  /**
   * Copies each non-key field from stats into this instance when stats holds a nonzero value and
   * leaves it untouched otherwise; values are replaced, not added. For example, with
   * this.totalPageviews = 120, an incoming 0 leaves 120 and an incoming 45 makes it 45, not 165.
   * Because 0 means absent, a genuine zero in stats never overwrites a stored figure. A null stats
   * throws NullPointerException on the first field read, before anything is changed.
   */
  public void merge(WebsiteStatistics stats) {
    // For doubles the != 0 test copies NaN, which compares unequal to everything, and skips -0.0,
    // which equals 0. Apart from these two special values, any nonzero double is copied as is.
    if (stats.avgCompressed != 0) {
      this.avgCompressed = stats.avgCompressed;
    }
    if (stats.avgUncompressed != 0) {
      this.avgUncompressed = stats.avgUncompressed;
    }
    if (stats.collectionPeriod != 0) {
      this.collectionPeriod = stats.collectionPeriod;
    }
    if (stats.deleted != 0) {
      this.deleted = stats.deleted;
    }
    if (stats.inProgress != 0) {
      this.inProgress = stats.inProgress;
    }
    if (stats.finished != 0) {
      this.finished = stats.finished;
    }
    if (stats.incompleteBase64Element != 0) {
      this.incompleteBase64Element = stats.incompleteBase64Element;
    }
    if (stats.incompleteHtml != 0) {
      this.incompleteHtml = stats.incompleteHtml;
    }
    if (stats.incompletePatch != 0) {
      this.incompletePatch = stats.incompletePatch;
    }
    if (stats.incompleteSize != 0) {
      this.incompleteSize = stats.incompleteSize;
    }
    if (stats.isPlayable != 0) {
      this.isPlayable = stats.isPlayable;
    }
    if (stats.maxJourneySize != 0) {
      this.maxJourneySize = stats.maxJourneySize;
    }
    if (stats.missingJourney != 0) {
      this.missingJourney = stats.missingJourney;
    }
    // int fields follow the same rule, and 0 is also their default. So a freshly constructed
    // instance with only a few setters called contributes just those fields, as long as the values
    // set were nonzero.
    if (stats.totalPageviews != 0) {
      this.totalPageviews = stats.totalPageviews;
    }
    if (stats.totalSessions != 0) {
      this.totalSessions = stats.totalSessions;
    }
    if (stats.uniqueForms != 0) {
      this.uniqueForms = stats.uniqueForms;
    }
    if (stats.uniquePages != 0) {
      this.uniquePages = stats.uniquePages;
    }
    if (stats.uniqueResources != 0) {
      this.uniqueResources = stats.uniqueResources;
    }
    if (stats.unsupportedBrowser != 0) {
      this.unsupportedBrowser = stats.unsupportedBrowser;
    }
    if (stats.discardedClick != 0) {
      this.discardedClick = stats.discardedClick;
    }
    if (stats.discardedError != 0) {
      this.discardedError = stats.discardedError;
    }
    if (stats.discardedGoal != 0) {
      this.discardedGoal = stats.discardedGoal;
    }
    if (stats.discardedHtml != 0) {
      this.discardedHtml = stats.discardedHtml;
    }
    if (stats.discardedHttperror != 0) {
      this.discardedHttperror = stats.discardedHttperror;
    }
    if (stats.discardedIntegration != 0) {
      this.discardedIntegration = stats.discardedIntegration;
    }
    if (stats.discardedLeadinfo != 0) {
      this.discardedLeadinfo = stats.discardedLeadinfo;
    }
    if (stats.discardedLeadscore != 0) {
      this.discardedLeadscore = stats.discardedLeadscore;
    }
    if (stats.discardedPages != 0) {
      this.discardedPages = stats.discardedPages;
    }
    if (stats.discardedPatch != 0) {
      this.discardedPatch = stats.discardedPatch;
    }
    if (stats.discardedPerf != 0) {
      this.discardedPerf = stats.discardedPerf;
    }
    if (stats.discardedResperf != 0) {
      this.discardedResperf = stats.discardedResperf;
    }
    if (stats.discardedScroll != 0) {
      this.discardedScroll = stats.discardedScroll;
    }
    if (stats.discardedMulti != 0) {
      this.discardedMulti = stats.discardedMulti;
    }
    // Each field is tested and assigned on its own and no check reads another field's result, so
    // the order of these blocks does not change the outcome.
    if (stats.avgProcessingDelta != 0) {
      this.avgProcessingDelta = stats.avgProcessingDelta;
    }
    if (stats.allowanceUsed != 0) {
      this.allowanceUsed = stats.allowanceUsed;
    }
    if (stats.avgProcessingTime != 0) {
      this.avgProcessingTime = stats.avgProcessingTime;
    }
    if (stats.exitCallPerc != 0) {
      this.exitCallPerc = stats.exitCallPerc;
    }
    if (stats.avgDataVersion != 0) {
      this.avgDataVersion = stats.avgDataVersion;
    }
    if (stats.scriptVersion != 0) {
      this.scriptVersion = stats.scriptVersion;
    }
    if (stats.missingData != 0) {
      this.missingData = stats.missingData;
    }
    if (stats.missingPv != 0) {
      // missingPv is the last field checked. A new column needs its own test here as well as its
      // field and accessor pair, since nothing copies fields automatically.
      this.missingPv = stats.missingPv;
    }
  }

  /**
   * Builds the string by plain concatenation, so the key is printed through WebsiteStatisticsPK's
   * own toString, and a null key prints as null. It covers 34 of the 41 figures: allowanceUsed,
   * discardedMulti, avgProcessingTime, avgDataVersion, scriptVersion, missingData and missingPv
   * are not printed, so the output says nothing about those fields.
   */
  @Override
  public String toString() {
    return "WebsiteStatistics{" + "websiteStatisticsPK=" + websiteStatisticsPK + ", avgCompressed=" + avgCompressed + ", avgUncompressed=" + avgUncompressed + ", totalPageviews=" + totalPageviews + ", uniquePages=" + uniquePages + ", uniqueForms=" + uniqueForms + ", uniqueResources=" + uniqueResources + ", isPlayable=" + isPlayable + ", finished=" + finished + ", deleted=" + deleted + ", inProgress=" + inProgress + ", incompleteHtml=" + incompleteHtml + ", incompletePatch=" + incompletePatch + ", incompleteBase64Element=" + incompleteBase64Element + ", incompleteSize=" + incompleteSize + ", unsupportedBrowser=" + unsupportedBrowser + ", missingJourney=" + missingJourney + ", maxJourneySize=" + maxJourneySize + ", collectionPeriod=" + collectionPeriod + ", discardedPages=" + discardedPages + ", discardedPerf=" + discardedPerf + ", discardedClick=" + discardedClick + ", discardedScroll=" + discardedScroll + ", discardedResperf=" + discardedResperf + ", discardedGoal=" + discardedGoal + ", discardedLeadinfo=" + discardedLeadinfo + ", discardedLeadscore=" + discardedLeadscore + ", discardedIntegration=" + discardedIntegration + ", discardedError=" + discardedError + ", discardedHttperror=" + discardedHttperror + ", discardedHtml=" + discardedHtml + ", discardedPatch=" + discardedPatch + ", totalSessions=" + totalSessions + ", avgProcessingDelta=" + avgProcessingDelta + ", exitCallPerc=" + exitCallPerc + '}';
  }

}
