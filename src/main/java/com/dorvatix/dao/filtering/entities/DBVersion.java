/*
 * Maps rows of db_version keyed by a string version id; each row records the last property number
 * and last script name against that version, plus a finished flag.
 */
package com.dorvatix.dao.filtering.entities;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 对应数据库版本 控制表
 */
@Entity
@Table(name = "db_version")
public class DBVersion
{
    /**
     * There is no generation strategy, so the caller must set versionId before persisting.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "versionid")
    private String versionId;
    /**
     * On a new instance lastProperty starts at 0 and lastScript at null until they are set.
     */
    @Column(name = "lastproperty")
    private long lastProperty;
    @Column(name = "lastscript")
    private String lastScript;
    /**
     * 即当前的脚本是否被执行完成
     */
    @Column(name = "finished")
    private int finished;

    public String getVersionId()
    {
        return versionId;
    }

    public void setVersionId(String versionId)
    {
        this.versionId = versionId;
    }

    public long getLastProperty()
    {
        return lastProperty;
    }

    public void setLastProperty(long lastProperty)
    {
        this.lastProperty = lastProperty;
    }

    public String getLastScript()
    {
        return lastScript;
    }

    public void setLastScript(String lastScript)
    {
        this.lastScript = lastScript;
    }

    public int getFinished()
    {
        return finished;
    }

    public void setFinished(int finished)
    {
        this.finished = finished;
    }

}
