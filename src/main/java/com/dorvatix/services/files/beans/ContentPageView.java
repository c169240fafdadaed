/*
 * Pairs a page view id with its HTMLData. Equality and hashing rest on the id alone, so two
 * instances with different HTML but the same id are equal and hash alike.
 */
package com.dorvatix.services.files.beans;

public class ContentPageView {
    long pageViewId;
    HTMLData htmlData;

    public ContentPageView(){}
    
    public ContentPageView(long pageViewId, HTMLData htmlData) 
    {
        this.pageViewId = pageViewId;
        this.htmlData = htmlData;
    }

    public long getPageViewId() {
        return pageViewId;
    }

    public void setPageViewId(long pageViewId) {
        this.pageViewId = pageViewId;
    }

    public HTMLData getHtmlData() {
        return htmlData;
    }

    public void setHtmlData(HTMLData htmlData) {
        this.htmlData = htmlData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContentPageView)) {
            return false;
        }
        ContentPageView that = (ContentPageView) o;
        return pageViewId == that.pageViewId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does: id 4294967297 (high 1,
        // low 1) hashes to 0.
        return (int) (pageViewId ^ (pageViewId >>> 32));
    }
}
