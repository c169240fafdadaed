/*
 * Maps the da_session_filedata table, one row per id, holding a file server name, a script version
 * string and several int and long columns. The id has no generator, so the caller must assign it
 * before the entity is persisted; its RetentionJoinColumn annotation names the id column of
 * da_session. Constructors set the id alone or together with the file server, and the remaining
 * columns stay at 0 or null until their setters run. Equality and hashing rest only on the id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_session_filedata")
public class SessionFiledata implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * No GeneratedValue here, unlike Session: the provider stores whatever id the caller set, so
     * the value must be in place before the entity is persisted.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table="da_session")
    private Long id;
    @Basic(optional = false)
    @Column(name = "fileserver")
    private String fileserver;
    @Basic(optional = false)
    @Column(name = "creationtime")
    private int creationtime;
    @Basic(optional = false)
    @Column(name = "postprocessflag")
    private int postprocessflag;
    @Basic(optional = false)
    @Column(name = "data_version")
    private int dataVersion;
    /**
     * rawsize, gzipsize, websiteid and pvallowanceused are long, so they hold values beyond the
     * int maximum of 2147483647. websiteid is long here but int on Session, and comparing the two
     * widens the int.
     */
    @Basic(optional = false)
    @Column(name = "rawsize")
    private long rawsize;
    @Basic(optional = false)
    @Column(name = "gzipsize")
    private long gzipsize;
    @Basic(optional = false)
    @Column(name = "websiteid")
    private long websiteid;
    @Basic(optional = false)
    @Column(name = "pvallowanceused")
    private long pvallowanceused;
    @Basic(optional = false)
    @Column(name = "closingtime")
    private int closingtime;
    @Basic(optional = false)
    @Column(name = "scriptVersion")
    private String scriptVersion;
    @Basic(optional = false)
    @Column(name = "pvMissing")
    private int pvMissing;

    /**
     * Needed by JPA to create instances when it loads rows.
     */
    public SessionFiledata()
    {
    }

    /**
     * The argument is named sessionid but becomes this row's id.
     */
    public SessionFiledata(Long sessionid)
    {
        this.id = sessionid;
    }

    public SessionFiledata(Long sessionid, String fileserver)
    {
        this.id = sessionid;
        this.fileserver = fileserver;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public int getCreationtime()
    {
        return creationtime;
    }

    public void setCreationtime(int creationtime)
    {
        this.creationtime = creationtime;
    }

    public String getFileserver()
    {
        return fileserver;
    }

    public void setFileserver(String fileserver)
    {
        this.fileserver = fileserver;
    }

    public int getPostprocessflag()
    {
        return postprocessflag;
    }

    public void setPostprocessflag(int postprocessflag)
    {
        this.postprocessflag = postprocessflag;
    }

    public int getDataVersion()
    {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion)
    {
        this.dataVersion = dataVersion;
    }

    public long getRawsize()
    {
        return rawsize;
    }

    public void setRawsize(long rawsize)
    {
        this.rawsize = rawsize;
    }

    public long getGzipsize()
    {
        return gzipsize;
    }

    public void setGzipsize(long gzipsize)
    {
        this.gzipsize = gzipsize;
    }

    public long getWebsiteid()
    {
        return websiteid;
    }

    public void setWebsiteid(long websiteid)
    {
        this.websiteid = websiteid;
    }

    public long getPvallowanceused()
    {
        return pvallowanceused;
    }

    public void setPvallowanceused(long pvallowanceused)
    {
        this.pvallowanceused = pvallowanceused;
    }

    public int getClosingtime()
    {
        return closingtime;
    }

    public void setClosingtime(int closingtime)
    {
        this.closingtime = closingtime;
    }

    public String getScriptVersion()
    {
        return scriptVersion;
    }

    public void setScriptVersion(String scriptVersion)
    {
        this.scriptVersion = scriptVersion;
    }

    public int getPvMissing()
    {
        return pvMissing;
    }

    public void setPvMissing(int pvMissing)
    {
        this.pvMissing = pvMissing;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Hash is 0 for a null id and otherwise Long.hashCode of the id, so id 42 hashes to 42.
        // Because the id is caller-assigned, setting it after the instance is hashed changes the
        // hash.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SessionFiledata))
        {
            return false;
        }
        SessionFiledata other = (SessionFiledata) object;
        // Same rule as Session: two null ids count as equal, a null on one side only fails, and
        // two set ids must match by Long.equals.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Only the id is shown, so the text ends in, for example, [ id=42 ].
        return "com.decibel.decibellinsight.dao.filtering.entities.SessionFiledata[ id=" + id + " ]";
    }

}
