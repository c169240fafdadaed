/*
 * JPA entity mapping da_page one column per field, with a provider-generated integer id and plain
 * getters and setters. It keeps no logic of its own and does not override equals or hashCode, so
 * Object's identity-based versions apply.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_page")
public class Page {
    /**
     * GeneratedValue with no strategy means AUTO, leaving the provider to choose, and id stays
     * null on a new instance until the provider assigns it.
     */
    @Id
    @GeneratedValue
    @Column(name = "id")
    private Integer id;
    /**
     * String identifier kept apart from the numeric id. PageView.pageid and PageTaxonomyPK.pageid
     * carry annotations naming da_page.id, the column behind id, not this one.
     */
    @Column(name = "pageid")
    private String pageId;
    /**
     * Every field is an object type (Integer or String), so any column may load as null and
     * callers must check before unboxing the Integer ones.
     */
    @Column(name = "websiteid")
    private Integer websiteId;
    @Column(name = "hostname")
    private String hostName;
    @Column(name = "pagepath")
    private String pagePath;
    @Column(name = "titleid")
    private Integer titleId;
    @Column(name = "pageversion")
    private String pageVersion;
    @Column(name = "pagerole")
    private Integer pageRole;
    @Column(name = "ignoreform")
    private Integer ignoreForm;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Integer getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(Integer websiteId) {
        this.websiteId = websiteId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public String getPageVersion() {
        return pageVersion;
    }

    public void setPageVersion(String pageVersion) {
        this.pageVersion = pageVersion;
    }

    public Integer getPageRole() {
        return pageRole;
    }

    public void setPageRole(Integer pageRole) {
        this.pageRole = pageRole;
    }

    public Integer getIgnoreForm() {
        return ignoreForm;
    }

    public void setIgnoreForm(Integer ignoreForm) {
        this.ignoreForm = ignoreForm;
    }
}
