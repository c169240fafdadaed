package com.dorvatix.services.postprocessor.threads.beans;

/**
 * Per-page-view result with no validation. Every field keeps its Java default of 0 or false until
 * set.
 */
public class CloseJourneyPageViewResult {

	private long pageViewId;

	private long size;

	/**
	 * Held as an int rather than a boolean, so any value, not just 0 and 1, passes through
	 * unchanged.
	 */
	private int hasHTML;

	private int patchesOK;

	private long lastPatchTime;

	private boolean lastPatchClick;

	/**
	 * @return the pageViewId
	 */
	public long getPageViewId() {
		return pageViewId;
	}

	/**
	 * @param pageViewId
	 *            the pageViewId to set
	 */
	public void setPageViewId(long pageViewId) {
		this.pageViewId = pageViewId;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the hasHTML
	 */
	public int getHasHTML() {
		return hasHTML;
	}

	/**
	 * @param hasHTML
	 *            the hasHTML to set
	 */
	public void setHasHTML(int hasHTML) {
		this.hasHTML = hasHTML;
	}

	/**
	 * @return the patchesOK
	 */
	public int getPatchesOK() {
		return patchesOK;
	}

	/**
	 * @param patchesOK
	 *            the patchesOK to set
	 */
	public void setPatchesOK(int patchesOK) {
		this.patchesOK = patchesOK;
	}

	/**
	 * @return the lastPatchTime
	 */
	public long getLastPatchTime() {
		return lastPatchTime;
	}

	/**
	 * @param lastPatchTime
	 *            the lastPatchTime to set
	 */
	public void setLastPatchTime(long lastPatchTime) {
		this.lastPatchTime = lastPatchTime;
	}

	/**
	 * @return the lastPatchClick
	 */
	public boolean isLastPatchClick() {
		return lastPatchClick;
	}

	/**
	 * @param lastPatchClick
	 *            the lastPatchClick to set
	 */
	public void setLastPatchClick(boolean lastPatchClick) {
		this.lastPatchClick = lastPatchClick;
	}

	/**
	 * Leaves out size, lastPatchTime and lastPatchClick, so log output does not show them.
	 */
	@Override
	public String toString() {
		return "CloseJourneyPageViewResult{" + "pageViewId=" + pageViewId + ", hasHTML=" + hasHTML + ", patchesOK=" + patchesOK + '}';
	}

}
