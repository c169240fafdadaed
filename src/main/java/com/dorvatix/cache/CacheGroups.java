/*
 * Lists every named in-memory cache the program uses, each with the key and value types it holds
 * and a time-to-live in seconds. DICacheManager walks values() once to create one cache per
 * constant under its name. Its get, set and delete calls take a constant to pick the cache. Every
 * key class here is String. The value class fixes what a cache accepts and what callers may cast a
 * read result to.
 */
package com.dorvatix.cache;

import com.dorvatix.dao.filtering.entities.AccountPageViews;
import com.dorvatix.dao.filtering.entities.AssetLink;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.dao.filtering.entities.CustomDimension;
import com.dorvatix.dao.filtering.entities.Form;
import com.dorvatix.dao.filtering.entities.FormElement;
import com.dorvatix.dao.filtering.entities.FormElementView;
import com.dorvatix.dao.filtering.entities.FormView;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.PageFragment;
import com.dorvatix.dao.filtering.entities.PageQuery;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Taxonomy;
import com.dorvatix.dao.rules.entities.GoalType;

import java.util.Date;
import java.util.List;

public enum CacheGroups {
    /**
     * Expiry values are seconds: 60 * 60 is 3600, one hour; 24 * 60 * 60 is 86400, one day; 30 *
     * 60 is 1800, half an hour.
     */
    BLOCKED_IP("BLOCKED_IP", String.class, Boolean.class, 60 * 60),
    CLASSIFICATION_ID("CLASSIFICATION_ID", String.class, Integer.class, 24 * 60 * 60),
    TAXONOMY("TAXONOMY", String.class, Taxonomy.class, 24 * 60 * 60),
    ELEMENT_ID("ELEMENT_ID", String.class, Long.class, 30 * 60),
    RESOURCE_ID("RESOURCE_ID", String.class, Long.class, 24 * 60 * 60),
    FORM_DATA("FORM_DATA", String.class, Form.class, 30 * 60),
    DIMENSION_DATA("DIMENSION_DATA", String.class, CustomDimension.class, 30 * 60),
    FORMELEMENT("FORMELEMENT", String.class, FormElement.class, 30 * 60),
    FORMELEMENT_ID("FORMELEMENT_ID", String.class, Long.class, 30 * 60),
    FORMELEMENTVIEW_ID("FORMELEMENTVIEW_ID", String.class, FormElementView.class, 30 * 60),
    FORMVIEW_DATA("FORMVIEW_DATA", String.class, FormView.class, 30 * 60),
    GOALTYPE_DATA("GOALTYPE_DATA", String.class, GoalType.class, 60 * 60),
    IP_CHECK("IP_CHECK", String.class, IPTable.class, 24 * 60 * 60),
    LEAD_DATA("LEAD_DATA", String.class, Lead.class, 30 * 60),
    PAGE_ID("PAGE_ID", String.class, String.class, 30 * 60),
    PAGE_PATH("PAGE_PATH", String.class, String.class, 30 * 60),
    PAGEFORMS_IGNORED("PAGEFORMS_IGNORED", String.class, Boolean.class, 30 * 60),
    PAGEROLE_ID("PAGEROLE_ID", String.class, Integer.class, 60 * 60),
    PAGEVIEW_DATA("PAGEVIEW_DATA", String.class, PageView.class, 24 * 60 * 60),
    SESSION_DATA("SESSION_DATA", String.class, Long.class, 0),
    SESSION_EXIST("SESSION_EXIST", String.class, Boolean.class, 24 * 60 * 60),
    /**
     * An expiry of 4 seconds means a count stored here is gone four seconds after it was put.
     */
    SESSION_NUMPAGES("SESSION_NUMPAGES", String.class, Integer.class, 4),
    UTM_ID("UTM_ID", String.class, Integer.class, 24 * 60 * 60),
    GENERICINTEGRATION_ID("GENERICINTEGRATION_ID", String.class, Long.class, 24 * 60 * 60),
    /**
     * 600 seconds is ten minutes. AccountsWSDAO keeps the decrypted license text here keyed by
     * host name, so a cached license is reused for up to ten minutes.
     */
    ACCOUNTS_WS_CALL("ACCOUNTS_WS_CALL", String.class, String.class, 600),
    PAGE_QUERY("PAGE_QUERY", String.class, PageQuery.class, 600),
    PAGE_FRAGMENT("PAGE_FRAGMENT", String.class, PageFragment.class, 600),
    WEBSITE_FIRST_DATE("WEBSITE_FIRST_DATE", String.class, Date.class, 24 * 60 * 60),
    COUNTRY("COUNTRY", String.class, Country.class, 24 * 60 * 60),
    /**
     * The value class is the raw List, so the cache does not check the element type of the lists
     * stored.
     */
    LEAD_SCORE_RULES("LEAD_SCORE_RULES", String.class, List.class, 600),
    ASSET_LINK("ASSET_LINK", String.class, AssetLink.class, 600),
    PAGEVIEWS_MONTH("PAGEVIEWS_MONTH", String.class, Long.class, 5 * 60),
    COLECTED_PAGEVIEWS_MONTH("COLECTED_PAGEVIEWS_MONTH", String.class, Long.class, 5 * 60),
    PAGEVIEWS_DAY("PAGEVIEWS_DAY", String.class, AccountPageViews.class, 5 * 60),
    TABLE_EXISTS("TABLE_EXISTS", String.class, Boolean.class, 10 * 60);

    /**
     * DICacheManager uses this as the cache alias, so two constants with the same name would
     * resolve to the same cache. Here it always equals the constant's own identifier.
     */
    private String name;
    private Class keyClass;
    private Class valueClass;
    /**
     * Time-to-live in seconds, turned into an Ehcache Duration when the cache is created. It
     * counts from when an entry is written, not from its last read.
     */
    private int expiry;

    private CacheGroups(String name, Class keyClass, Class valueClass, int expiry) {
        this.name = name;
        this.keyClass = keyClass;
        this.valueClass = valueClass;
        this.expiry = expiry;
    }

    public String getName() {
        return name;
    }

    public Class getKeyClass() {
        return keyClass;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public int getExpiry() {
        return expiry;
    }
}
