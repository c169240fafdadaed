/*
 * Maps one JavaScript error record to da_error; the database assigns the id on insert, and
 * equality and hashing use that id alone, not the stored hash column.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JavaScript error of da_error, deduplicated by the MD5 of content, url, line and column (hash).
 * The id is generated on insert.
 */
@Entity
@PropertyTable
@Table(name = "da_error")
public class DaError implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null on a new DaError. hashCode is 0 until the insert fills the id, so
     * unsaved errors should not be kept in hash-based sets across the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * column is a reserved word in MySQL: the column is only written by INSERT (where the
     * mapper qualifies it with the table) and read by SELECT *.
     */
    @Basic(optional = false)
    @Column(name = "column")
    private int column;
    /**
     * length 65535 sizes the column for schema generation. content, url and hash are marked
     * required and start as null, while line and column start at 0 on a new instance.
     */
    @Basic(optional = false)
    @Column(name = "content", length = 65535)
    private String content;
    @Basic(optional = false)
    @Column(name = "line")
    private int line;
    @Basic(optional = false)
    @Column(name = "url", length = 2048)
    private String url;
    /**
     * This hash is a stored string and has nothing to do with hashCode, which ignores it; two
     * DaError objects with the same hash value still differ in equals when their ids differ.
     */
    @Basic(optional = false)
    @Column(name = "hash")
    private String hash;

    public DaError()
    {
    }

    public DaError(Integer id)
    {
        this.id = id;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getLine()
    {
        return line;
    }

    public void setLine(int line)
    {
        this.line = line;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getHash()
    {
        return hash;
    }

    public void setHash(String hash)
    {
        this.hash = hash;
    }

    @Override
    public int hashCode()
    {
        // 0 for an unsaved error, otherwise the value of the Integer id, e.g. id 9 gives 9.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof DaError))
        {
            return false;
        }
        DaError other = (DaError) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "com.dorvatix.dao.filtering.entities.DaError[ id=" + id + " ]";
    }

}
