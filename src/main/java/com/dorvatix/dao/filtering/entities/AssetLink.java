/*
 * Persists one asset URL record in da_asset_link. Each record is identified by an embedded key of
 * a calendar date plus a URL hash, and stores the URL itself, a file MD5, a proxy hash, a website
 * id, a try count, an error code, a type and a file size as columns. Constructors build either a
 * key-only instance or one with the core fields; errorCode, type and fileSize are left to the
 * setters. Identity for equals and hashCode comes from the key alone, so two instances with the
 * same date and URL hash compare equal whatever their other columns hold.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_asset_link")
public class AssetLink implements Serializable
{

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected AssetLinkPK assetLinkPK;
    @Basic(optional = false)
    @Column(name = "url", length = 2048)
    private String url;
    @Basic(optional = false)
    @Column(name = "fileMd5")
    private String fileMd5;
    @Basic(optional = false)
    @Column(name = "proxyHash")
    private String proxyHash;
    @Basic(optional = false)
    @Column(name = "websiteId")
    private int websiteId;

    @Basic(optional = false)
    @Column(name = "numTries")
    private int numTries;

    /**
     * 对应code
     */
    @Basic(optional = false)
    @Column(name = "errorCode")
    private String errorCode;

    @Basic(optional = false)
    @Column(name = "type")
    private String type;

    @Basic(optional = false)
    @Column(name = "fileSize")
    private long fileSize;

    public AssetLink()
    {
    }

    public AssetLink(AssetLinkPK assetLinkPK)
    {
        this.assetLinkPK = assetLinkPK;
    }

    /**
     * Leaves errorCode and type null and fileSize at zero; set them afterwards once they are
     * known.
     */
    public AssetLink(AssetLinkPK assetLinkPK, String url, String fileMd5, String proxyHash, int websiteId, int numTries)
    {
        this.assetLinkPK = assetLinkPK;
        this.url = url;
        this.fileMd5 = fileMd5;
        this.proxyHash = proxyHash;
        this.websiteId = websiteId;
        this.numTries = numTries;
    }

    /**
     * Builds the composite key in place from the date and URL hash, leaving every other column
     * unset.
     */
    public AssetLink(Date date, String urlHash)
    {
        this.assetLinkPK = new AssetLinkPK(date, urlHash);
    }

    public AssetLinkPK getAssetLinkPK()
    {
        return assetLinkPK;
    }

    public void setAssetLinkPK(AssetLinkPK assetLinkPK)
    {
        this.assetLinkPK = assetLinkPK;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getFileMd5()
    {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5)
    {
        this.fileMd5 = fileMd5;
    }

    public String getProxyHash()
    {
        return proxyHash;
    }

    public void setProxyHash(String proxyHash)
    {
        this.proxyHash = proxyHash;
    }

    public int getWebsiteId()
    {
        return websiteId;
    }

    public void setWebsiteId(int websiteId)
    {
        this.websiteId = websiteId;
    }

    public int getNumTries()
    {
        return numTries;
    }

    public void setNumTries(int numTries)
    {
        this.numTries = numTries;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (assetLinkPK != null ? assetLinkPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AssetLink))
        {
            return false;
        }
        AssetLink other = (AssetLink) object;
        // Two instances whose keys are both null fall through to true, as do instances with equal
        // keys; a null key never equals a non-null one.
        if ((this.assetLinkPK == null && other.assetLinkPK != null) || (this.assetLinkPK != null && !this.assetLinkPK.equals(other.assetLinkPK)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.decibel.dorvatix.dao.entities.AssetLink[ assetLinkPK=" + assetLinkPK + " ]";
    }


}
