/*
 * Maps one row of da_metrics_pageview, a set of measures for one pageview tied to a session, with
 * a database-generated integer id. Most measures are nullable Double or Integer wrappers, so an
 * unset measure stays null rather than 0. getFieldValue lets callers read a measure by
 * MetricsTypes instead of by getter. It scans the declared fields by reflection, matches the
 * type's lowercased name against each @Column name, and reads the value through ReflectionUtils.
 * Equality and hashing use only the generated id.
 */
package com.dorvatix.dao.filtering.entities;

import com.dorvatix.annotations.PropertyTable;
import com.dorvatix.base.annotations.RetentionJoinColumn;
import com.dorvatix.enums.MetricsTypes;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.reflection.ReflectionUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@PropertyTable
@Table(name = "da_metrics_pageview")
public class MetricsPageview implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY generation, id is null on a new instance until the row is inserted and the
     * database supplies the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "pageviewid")
    private long pageviewid;
    /**
     * Held as a plain long, not a mapped relation; the RetentionJoinColumn annotation names column
     * id of table da_session.
     */
    @Basic(optional = false)
    @Column(name = "sessionid")
    @RetentionJoinColumn(column="id", table="da_session")
    private long sessionid;
    @Column(name = "websiteid")
    private Integer websiteid;
    /**
     * The Java field is starttime but the mapped column is sessionstarttime; getFieldValue matches
     * on the column name, not the field name.
     */
    @Column(name = "sessionstarttime")
    private int starttime;
    @Column(name = "mousedistance")
    private Double mousedistance;
    @Column(name = "scrolldistance")
    private Integer scrolldistance;
    @Column(name = "clicknumber")
    private Integer clicknumber;
    @Column(name = "avgmousespeed")
    private Double avgmousespeed;
    @Column(name = "avgscrollspeed")
    private Double avgscrollspeed;
    @Column(name = "penaltyscore")
    private Double penaltyscore;
    @Column(name = "firstclicktime")
    private Double firstclicktime;
    @Column(name = "firstmovetime")
    private Double firstmovetime;
    @Column(name = "firstscrolltime")
    private Double firstscrolltime;
    @Column(name = "speedchange")
    private Double speedchange;
    @Column(name = "clicksperfocus")
    private Double clicksperfocus;
    @Column(name = "scrollperfocus")
    private Double scrollperfocus;
    @Column(name = "scrollreach")
    private Double scrollreach;
    @Column(name = "directionchanges")
    private Integer directionchanges;
    @Column(name = "penaltyreasons")
    private String penaltyreasons;
    /**
     * The field name is mixed case, but getFieldValue compares against the lowercase column name
     * percfocustime.
     */
    @Column(name = "percfocustime")
    private Double percFocusTime;
    @Column(name = "focuschanges")
    private Integer focuschanges;

    public MetricsPageview() {
    }

    public MetricsPageview(Integer id) {
        this.id = id;
    }

    /**
     * Sets only the id and pageviewid; every wrapper measure starts null, and sessionid and
     * starttime start at 0.
     */
    public MetricsPageview(Integer id, long pageviewid) {
        this.id = id;
        this.pageviewid = pageviewid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getPageviewid() {
        return pageviewid;
    }

    public void setPageviewid(long pageviewid) {
        this.pageviewid = pageviewid;
    }

    public Double getMousedistance() {
        return mousedistance;
    }

    public void setMousedistance(Double mousedistance) {
        this.mousedistance = mousedistance;
    }

    public Integer getScrolldistance() {
        return scrolldistance;
    }

    public void setScrolldistance(Integer scrolldistance) {
        this.scrolldistance = scrolldistance;
    }

    public Double getAvgmousespeed() {
        return avgmousespeed;
    }

    public void setAvgmousespeed(Double avgmousespeed) {
        this.avgmousespeed = avgmousespeed;
    }

    public Double getAvgscrollspeed() {
        return avgscrollspeed;
    }

    public void setAvgscrollspeed(Double avgscrollspeed) {
        this.avgscrollspeed = avgscrollspeed;
    }

    public Integer getClicknumber() {
        return clicknumber;
    }

    public void setClicknumber(Integer clicknumber) {
        this.clicknumber = clicknumber;
    }

    public Double getPenaltyscore() {
        return penaltyscore;
    }

    public void setPenaltyscore(Double penaltyscore) {
        this.penaltyscore = penaltyscore;
    }

    public String getPenaltyreasons() {
        return penaltyreasons;
    }

    public void setPenaltyreasons(String penaltyreasons) {
        this.penaltyreasons = penaltyreasons;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public Double getFirstclicktime() {
        return firstclicktime;
    }

    public void setFirstclicktime(Double firstclicktime) {
        this.firstclicktime = firstclicktime;
    }

    public Double getFirstmovetime() {
        return firstmovetime;
    }

    public void setFirstmovetime(Double firstmovetime) {
        this.firstmovetime = firstmovetime;
    }

    public Double getFirstscrolltime() {
        return firstscrolltime;
    }

    public void setFirstscrolltime(Double firstscrolltime) {
        this.firstscrolltime = firstscrolltime;
    }

    public Double getSpeedchange() {
        return speedchange;
    }

    public void setSpeedchange(Double speedchange) {
        this.speedchange = speedchange;
    }

    public Integer getDirectionchanges() {
        return directionchanges;
    }

    public void setDirectionchanges(Integer directionchanges) {
        this.directionchanges = directionchanges;
    }

    public Integer getWebsiteid() {
        return websiteid;
    }

    public void setWebsiteid(Integer websiteid) {
        this.websiteid = websiteid;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public Double getClicksperfocus() {
        return clicksperfocus;
    }

    public void setClicksperfocus(Double clicksperfocus) {
        this.clicksperfocus = clicksperfocus;
    }

    public Double getScrollperfocus() {
        return scrollperfocus;
    }

    public void setScrollperfocus(Double scrollperfocus) {
        this.scrollperfocus = scrollperfocus;
    }

    public Double getScrollreach() {
        return scrollreach;
    }

    public void setScrollreach(Double scrollreach) {
        this.scrollreach = scrollreach;
    }

    public Double getPercFocusTime() {
        return percFocusTime;
    }

    public void setPercFocusTime(Double percFocusTime) {
        this.percFocusTime = percFocusTime;
    }

    public Integer getFocuschanges() {
        return focuschanges;
    }

    public void setFocuschanges(Integer focuschanges) {
        this.focuschanges = focuschanges;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0, so all instances without an id share one hash.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MetricsPageview)) {
            return false;
        }
        MetricsPageview other = (MetricsPageview) object;
        // Two instances with null ids compare equal; otherwise the ids are compared with
        // Integer.equals.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.decibellinsight.dao.filtering.entities.MetricsPageview[ id=" + id + " ]";
    }


    public Double getFieldValue(MetricsTypes type) throws BaseException {
        // getDeclaredFields lists the fields declared in this class, private ones included, but
        // not inherited ones; serialVersionUID has no @Column and is passed over.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class) == true) {
                Column column = field.getAnnotation(Column.class);
                // Every column name in this class is lowercase, so lowering the type name lets a
                // mixed-case name still match.
                if (column.name().equals(type.getName().toLowerCase())) {
                    Object value = ReflectionUtils.getValue(field.getDeclaringClass(), this, field.getName());
                    // A null field value fails instanceof Double and falls through to the Integer
                    // branch, whose null check turns it into 0.0.
                    if (value instanceof Double) {
                        if(value == null)
                            return 0.0;
                        
                        return (Double) value;
                    }
                    else {
                        // Integer measures such as clicknumber, scrolldistance or focuschanges are
                        // widened to double here.
                        Integer i = (Integer)value;
                        if(i == null)
                            return 0.0;
                        return i.doubleValue();
                    }
                }
            }
        }
        return null;
    }
}
