package com.dorvatix.dao.files.entities;

import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.FileStatus;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Control row of package_creation_control: one file of a page view waiting to be packaged, with
 * its status, the host that queued it and when (epoch seconds).
 */
@Entity
@Table(name = "package_creation_control")
public class PackageCreationControl implements Serializable {
    private static final long serialVersionUID = 1L;

    @EmbeddedId
    protected PackageCreationControlPK id;
    /**
     * A FileStatus value: 0 waiting, 1 in progress, 2 finished.
     */
    @Basic(optional = false)
    @Column(name = "status")
    private int status;
    /**
     * Host name of the server that queued the file; each server only reads its own rows.
     */
    @Basic(optional = false)
    @Column(name = "server")
    private String server;
    /**
     * When the row was queued, in epoch seconds.
     */
    @Basic(optional = false)
    @Column(name = "date")
    private int date;

    public PackageCreationControl() {
    }

    /**
     * A new row: WAITING, queued by this host now, since getFiles only returns this host's rows
     * that are old enough.
     */
    public PackageCreationControl(long sessionId, long pageviewId, String fileName, int websiteId) {
        this.id = new PackageCreationControlPK(sessionId, pageviewId, fileName, websiteId);
        this.status = FileStatus.WAITING.getValue();
        this.server = ConnectionPool.getHostname();
        this.date = (int) (System.currentTimeMillis() / 1000);
    }

    public PackageCreationControlPK getId() {
        return id;
    }

    public void setId(PackageCreationControlPK id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "com.dorvatix.dao.files.entities.PackageCreationControl[ id=" + id + " ]";
    }
}
