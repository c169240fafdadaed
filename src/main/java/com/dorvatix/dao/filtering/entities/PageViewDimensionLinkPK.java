/*
 * Holds the three-part key of a page-view dimension link as a JPA embeddable, all primitives,
 * compared and hashed part by part.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of PageViewDimensionLink (da_page_view_dimension_link): page view id, dimension type
 * and website. PageViewDimensionLinkDAO passes its dimension class id and level as the second and third
 * parts.
 */
@Embeddable
public class PageViewDimensionLinkPK implements Serializable {
    /**
     * Marked as joining to the id column of da_page_view.
     */
    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private long id;
    @Basic(optional = false)
    @Column(name = "type")
    private int type;
    @Basic(optional = false)
    @Column(name = "websiteId")
    private int websiteId;

    public PageViewDimensionLinkPK() {
    }

    /**
     * Parameter order is id, type, websiteId; type and websiteId are both int, so passing them
     * swapped compiles and yields a different key.
     */
    public PageViewDimensionLinkPK(long id, int type, int websiteId) {
        this.id = id;
        this.type = type;
        this.websiteId = websiteId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWebsiteId() {
        return websiteId;
    }

    public void setWebsiteId(int websiteId) {
        this.websiteId = websiteId;
    }

    /**
     * Sums the parts, so distinct keys can collide: id 10, type 2, website 5 and id 12, type 0,
     * website 5 both give 17, and equals tells them apart. The cast keeps only the low 32 bits of
     * id.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (int) id;
        hash += type;
        hash += websiteId;
        return hash;
    }

    /**
     * Keys are equal only if all three primitives match exactly.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageViewDimensionLinkPK)) {
            return false;
        }
        PageViewDimensionLinkPK other = (PageViewDimensionLinkPK) object;
        if (this.id != other.id) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.websiteId != other.websiteId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.filtering.entities.PageViewDimensionLinkPK[ id=" + id + ", type=" + type + ", websiteId=" + websiteId + " ]";
    }

}
