/*
 * Composite embeddable key for package creation control rows: session id, page view id, file name
 * and website id, each mapped to its named column. JPA needs the public no-argument constructor to
 * create embeddables; the four-argument constructor is the one the DAO uses to look rows up.
 */
package com.dorvatix.dao.files.entities;

import com.dorvatix.annotations.ForceString;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class PackageCreationControlPK {
    
    @Column(name = "sessionid")
    private long sessionid;
    @Column(name = "pageviewid")
    private long pageviewid;
    @Column(name = "fileName")
    @ForceString
    private String fileName;
    @Column(name = "websiteid")
    private int websiteid;
    
    public PackageCreationControlPK() {
        
    }
    
    /**
     * The argument order is session, page view, file name, website, the same order the DAO and
     * PackageControl use when they build rows.
     */
    public PackageCreationControlPK(long sessionid, long pageviewid, String fileName, int websiteid) {
        this.sessionid = sessionid;
        this.pageviewid = pageviewid;
        this.fileName = fileName;
        this.websiteid = websiteid;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(int websiteid) {
        this.websiteid = websiteid;
    }
}
