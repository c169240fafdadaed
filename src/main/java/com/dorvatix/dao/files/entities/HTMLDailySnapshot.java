/*
 * Holds one daily HTML snapshot built from a MongoDB BSON Document: its date, page id, HTML, usage
 * count, kilobytes saved, and the document id as a string.
 */
package com.dorvatix.dao.files.entities;

import org.bson.Document;
import org.bson.types.ObjectId;

public class HTMLDailySnapshot {
    
    private String id;
    private String date;
    private long pageId;
    private String html;
    private int usages;
    private double savings;
    
    public HTMLDailySnapshot(Document document) {
        date = document.getString("date");
        // getLong and getInteger cast the stored value, so pageId must be stored as a 64-bit
        // integer and usage as a 32-bit one. A missing usage field fails when it is unboxed.
        pageId = document.getLong("pageId");
        html = document.getString("html");
        usages = document.getInteger("usage");
        // kbSaved is optional and defaults to 0; when present it must be stored as a double.
        savings = document.containsKey("kbSaved") ? document.getDouble("kbSaved")  : 0;
        // _id must be an ObjectId. The id can only be set here, since there is no setter for it.
        ObjectId id = (ObjectId) document.get("_id");
        this.id = id.toString();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getUsages() {
        return usages;
    }

    public void setUsages(int usages) {
        this.usages = usages;
    }

    public String getId() {
        return id;
    }

    public double getSavings() {
        return savings;
    }

    public void setSavings(double savings) {
        this.savings = savings;
    }
    
    @Override
    public String toString() {
        return "HTMLDailySnapshot{id=" + id + ", date=" + date + ", pageId=" + pageId + '}';
    }
}
