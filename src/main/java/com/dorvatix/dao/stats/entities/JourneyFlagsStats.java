/*
 * Maps one row of journey_flags_stats, keyed by execution date, hour and website id through an
 * embedded JourneyFlagsStatsPK. Each row holds eight int counters, such as missing HTML, base64
 * errors and unsupported browsers. The counters are primitives, so they start at 0 and can never
 * be null. hasData reports whether any counter is non-zero, which tells an all-zero row from one
 * with content. Identity comes from the key alone, so counters can change without affecting equals
 * or hashCode.
 */
package com.dorvatix.dao.stats.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "journey_flags_stats")
public class JourneyFlagsStats implements Serializable {

	private static final long serialVersionUID = 1L;
	@EmbeddedId
	protected JourneyFlagsStatsPK journeyFlagsStatsPK;
	/**
	 * Every counter column is non-optional and uses a primitive, so an entity created without
	 * values persists zeros rather than NULLs.
	 */
	@Basic(optional = false)
	@Column(name = "is_playable")
	private int isPlayable;
	@Basic(optional = false)
	@Column(name = "missing_html")
	private int missingHtml;
	@Basic(optional = false)
	@Column(name = "missing_patch")
	private int missingPatch;
	@Basic(optional = false)
	@Column(name = "base64_error")
	private int base64Error;
	@Basic(optional = false)
	@Column(name = "font_size_error")
	private int fontSizeError;
	@Basic(optional = false)
	@Column(name = "unsupported_browser")
	private int unsupportedBrowser;
	@Basic(optional = false)
	@Column(name = "missing_journey")
	private int missingJourney;
	@Basic(optional = false)
	@Column(name = "max_size")
	private int maxSize;

	public JourneyFlagsStats() {
	}

	public JourneyFlagsStats(JourneyFlagsStatsPK journeyFlagsStatsPK) {
		this.journeyFlagsStatsPK = journeyFlagsStatsPK;
	}

	/**
	 * Sets seven of the eight counters; maxSize is not a parameter, so it stays 0 until setMaxSize
	 * is called.
	 */
	public JourneyFlagsStats(JourneyFlagsStatsPK journeyFlagsStatsPK,
			int isPlayable, int missingHtml, int missingPatch,
			int base64Error, int fontSizeError, int unsupportedBrowser,
			int missingJourney) {
		this.journeyFlagsStatsPK = journeyFlagsStatsPK;
		this.isPlayable = isPlayable;
		this.missingHtml = missingHtml;
		this.missingPatch = missingPatch;
		this.base64Error = base64Error;
		this.fontSizeError = fontSizeError;
		this.unsupportedBrowser = unsupportedBrowser;
		this.missingJourney = missingJourney;
	}

	/**
	 * Builds only the key and leaves all counters at 0, so hasData returns false until one of them
	 * is set.
	 */
	public JourneyFlagsStats(Date executionDate, int hour, int websiteid) {
		this.journeyFlagsStatsPK = new JourneyFlagsStatsPK(executionDate, hour,
				websiteid);
	}

	public JourneyFlagsStatsPK getJourneyFlagsStatsPK() {
		return journeyFlagsStatsPK;
	}

	public void setJourneyFlagsStatsPK(JourneyFlagsStatsPK journeyFlagsStatsPK) {
		this.journeyFlagsStatsPK = journeyFlagsStatsPK;
	}

	public int getIsPlayable() {
		return isPlayable;
	}

	public void setIsPlayable(int isPlayable) {
		this.isPlayable = isPlayable;
	}

	public int getMissingHtml() {
		return missingHtml;
	}

	public void setMissingHtml(int missingHtml) {
		this.missingHtml = missingHtml;
	}

	public int getMissingPatch() {
		return missingPatch;
	}

	public void setMissingPatch(int missingPatch) {
		this.missingPatch = missingPatch;
	}

	public int getBase64Error() {
		return base64Error;
	}

	public void setBase64Error(int base64Error) {
		this.base64Error = base64Error;
	}

	public int getFontSizeError() {
		return fontSizeError;
	}

	public void setFontSizeError(int fontSizeError) {
		this.fontSizeError = fontSizeError;
	}

	public int getUnsupportedBrowser() {
		return unsupportedBrowser;
	}

	public void setUnsupportedBrowser(int unsupportedBrowser) {
		this.unsupportedBrowser = unsupportedBrowser;
	}

	public int getMissingJourney() {
		return missingJourney;
	}

	public void setMissingJourney(int missingJourney) {
		this.missingJourney = missingJourney;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * True when at least one of the eight counters differs from 0, and negative values count too.
	 * For example, a row with only maxSize set to 3 returns true, while a freshly keyed row
	 * returns false.
	 */
	public boolean hasData() {
		return isPlayable != 0 || missingHtml != 0 || missingPatch != 0
				|| base64Error != 0 || fontSizeError != 0
				|| unsupportedBrowser != 0 || missingJourney != 0
				|| maxSize != 0;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Hashes the key only, to match equals; a keyless instance hashes to 0.
		hash += (journeyFlagsStatsPK != null ? journeyFlagsStatsPK.hashCode()
				: 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof JourneyFlagsStats)) {
			return false;
		}
		JourneyFlagsStats other = (JourneyFlagsStats) object;
		if ((this.journeyFlagsStatsPK == null && other.journeyFlagsStatsPK != null)
				||

				(this.journeyFlagsStatsPK != null && !this.journeyFlagsStatsPK
						.equals(other.journeyFlagsStatsPK))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "com.decibel.dorvatix.dao.stats.entities.JourneyFlagsStats[ journeyFlagsStatsPK="
				+ journeyFlagsStatsPK + " ]";
	}

}
