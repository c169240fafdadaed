/*
 * Per-page-view metadata row keyed by the page view id, holding nullable Integer counters, a page
 * size and a comma-separated list of data counters. hasDataCounter is the one method with logic:
 * it both tests and grows that list, keeping it ordered by parsed value. Equality and hashing rest
 * on id alone.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;
import com.dorvatix.utils.ProcessorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;

@Entity
@PropertyTable
@Table(name = "da_pageview_metadata")
public class PageviewMetadata implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id")
    @RetentionJoinColumn(column = "id", table = "da_page_view")
    private Long id;
    
    @Column(name = "exitReceived")
    private Integer exitReceived;
    
    /**
     * Primitive long, unlike the Integer columns around it, so it reads 0 rather than null when
     * unset.
     */
    @Column(name = "pagesize")
    private long pagesize;
    
    @Column(name = "tabCounter")
    private Integer tabCounter;
    
    @Column(name = "pageCounter")
    private Integer pageCounter;
    
    @Column(name = "missingData")
    private Integer missingData;
    
    /**
     * Comma-separated counter values, read and extended by hasDataCounter; null means none have
     * been recorded yet.
     */
    @Column(name = "dataCounters")
    private String dataCounters;
    
    @Column(name = "credits")
    private Integer credits;

    public PageviewMetadata() {
    }

    public PageviewMetadata(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getExitReceived() {
        return exitReceived;
    }

    public void setExitReceived(Integer exitReceived) {
        this.exitReceived = exitReceived;
    }

    public long getPagesize() {
        return pagesize;
    }

    public void setPagesize(long pagesize) {
        this.pagesize = pagesize;
    }

    public Integer getTabCounter() {
        return tabCounter;
    }

    public void setTabCounter(Integer tabCounter) {
        this.tabCounter = tabCounter;
    }

    public Integer getPageCounter() {
        return pageCounter;
    }

    public void setPageCounter(Integer pageCounter) {
        this.pageCounter = pageCounter;
    }


    public String getDataCounters() {
        return dataCounters;
    }

    public void setDataCounters(String dataCounters) {
        this.dataCounters = dataCounters;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }
    /**
     * Returns true if counter is already listed; otherwise adds it and returns false, so every
     * call leaves counter in the list. Example: "1,3" with 2 becomes "1,2,3" and returns false; a
     * second call with 2 returns true and changes nothing.
     */
    public boolean hasDataCounter(int counter){
        boolean found=false;
        if(dataCounters!=null){
            String[] split=dataCounters.split(",");
            for(String count:split){
                if(ProcessorUtils.parseInt(count)==counter){
                    found=true;
                    break;
                }
            }
            // Rebuilds the list with the new entry and sorts it by ProcessorUtils.parseInt of each
            // entry, so "9" comes before "10" rather than after it as string order would put it;
            // entries already present, duplicates included, are kept.
            if(!found){
                List<String> counters=new ArrayList<>();
                for(String count:split){
                    counters.add(count);
                }
                counters.add(""+counter);
                Collections.sort(counters, new Comparator<String>() {

                    @Override
                    public int compare(String o1,String o2) {
                        return ProcessorUtils.parseInt(o1)-ProcessorUtils.parseInt(o2);
                    }
                });
                dataCounters=StringUtils.join(counters,",");
            }
        }else{
            // First counter for this row: the list becomes just that value and the method reports
            // false.
            dataCounters=""+counter;
        }
        return found;
    }

    public Integer getMissingData() {
        return missingData;
    }

    public void setMissingData(Integer missingData) {
        this.missingData = missingData;
    }

    @Override
    public int hashCode() {
        // Hash and equals use only id; two instances whose ids are both null count as equal and
        // hash to 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PageviewMetadata)) {
            return false;
        }
        PageviewMetadata other = (PageviewMetadata) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibellinsight.dao.filtering.entities.PageviewMetadata[ id=" + id + " ]";
    }
}
