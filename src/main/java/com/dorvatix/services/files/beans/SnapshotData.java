/*
 * Carries a snapshot for one page view of one website: its html, a list of patch strings, a
 * fromWorking flag and originalFileName. Identity is the pair websiteId and pageViewId, which
 * equals and hashCode both use. toString prints only those two and the flag.
 */
package com.dorvatix.services.files.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SnapshotData {
    private Integer websiteId;
    private long pageViewId;
    private String html;
    private List<String> patches;
    private boolean fromWorking = false;
    private String originalFileName;

    public SnapshotData() {
    }

    /**
     * Stores the given patches list itself, not a copy, so later addPatch calls also change the
     * caller's list.
     */
    public SnapshotData(Integer websiteId, long pageViewId, String html, List<String> patches) {
        this.websiteId = websiteId;
        this.pageViewId = pageViewId;
        this.html = html;
        this.patches = patches;
    }

    /**
     * Leaves html and patches null; addPatch creates the list on first use.
     */
    public SnapshotData(Integer websiteId, long pageViewId) {
        this.websiteId = websiteId;
        this.pageViewId = pageViewId;
    }

    public Integer getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(Integer websiteId) {
        this.websiteId = websiteId;
    }

    public long getPageViewId() {
        return pageViewId;
    }

    public void setPageViewId(long pageViewId) {
        this.pageViewId = pageViewId;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public List<String> getPatches() {
        return patches;
    }

    public void setPatches(List<String> patches) {
        this.patches = patches;
    }

    public void addPatch(String patch) {
        if (patches == null) {
            patches = new ArrayList<>();
        }
        patches.add(patch);
    }

    public boolean isFromWorking() {
        return fromWorking;
    }

    public void setFromWorking(boolean fromWorking) {
        this.fromWorking = fromWorking;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    @Override
    public String toString() {
        return "SnapshotData{" + "websiteId=" + websiteId + ", pageViewId=" + pageViewId + ", fromWorking=" + fromWorking + '}';
    }

    @Override
    public int hashCode() {
        // Starts from seed 7, multiplies by 73 and adds the websiteId hash, then multiplies by 73
        // again and adds the folded pageViewId. websiteId 1 and pageViewId 10 give (73*7+1)*73+10
        // = 37386, and a null websiteId hashes as 0.
        int hash = 7;
        hash = 73 * hash + Objects.hashCode(this.websiteId);
        hash = 73 * hash + (int) (this.pageViewId ^ (this.pageViewId >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SnapshotData other = (SnapshotData) obj;
        // Objects.equals lets two null websiteIds match. html, patches, fromWorking and
        // originalFileName play no part in equality.
        if (!Objects.equals(this.websiteId, other.websiteId)) {
            return false;
        }
        if (this.pageViewId != other.pageViewId) {
            return false;
        }
        return true;
    }
}
