package com.dorvatix.dao.filtering;

import com.dorvatix.base.PartitionedDAO;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.HoverView;
import com.dorvatix.dao.filtering.entities.HoverViewPK;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DAO for HoverView hibernate beans.
 */
public class HoverViewDAO extends PartitionedDAO<HoverView> {
    /**
     * Constructor for hibernate beans needing the 'partition' table type.
     *
     * @param threadId - The ID of the current thread
     */
    public HoverViewDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<HoverView> getGenericClass() {
        return HoverView.class;
    }
    
    /**
     * Saves or updates HoverView entity.
     *
     * @param hover - Current HoverView entity
     * @param c     - DBInfo
     * @return The saved data
     * @throws DaoException
     */
    public HoverView save(HoverView hover, DBInfo c) throws DaoException {
        // Nothing is written unless checkTable accepts the entity's partition id. The entity is
        // returned only on insert; the update path and a rejected partition both return null.
        if (this.checkTable(hover.getPartitionId(), c)) {
            if (this.getById(hover.getDaHoverViewPK(), c) == null) {
                return this.insert(hover, c);
            } else {
                this.update(hover, hover.getDaHoverViewPK(), c);
            }
        }
        return null;
    }
    
    /**
     * Adds hover time for the given position, creating the HoverView if it does not exist.
     */
    public HoverView saveHoverView(long intPageViewId, long pageId, String xS, String yS, int time, int starttime, Long intElementId, DBInfo c) throws DaoException {
        int x;
        int y;
        // Coordinates that do not parse abort the call with null, and nothing is written.
        try {
            x = ProcessorUtils.parseInt(xS);
            y = ProcessorUtils.parseInt(yS);
        } catch (NumberFormatException e) {
            return null;
        }
        
        // The partition id is the session start day formatted as yyyyMMdd in the JVM's default
        // time zone. starttime is cast to long before multiplying by 1000 so the milliseconds
        // value cannot overflow int.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        if (this.checkTable(sdf.format(new Date((long) starttime * 1000L)), c)) {
            // The (0,0) position is skipped and coordinates of 32000 or more are rejected.
            // Negative values pass this check.
            if ((x != 0 || y != 0) && x < 32000 && y < 32000) {
                // intElementId is unboxed here, so it must not be null.
                HoverViewPK pk = new HoverViewPK(intPageViewId, x, y, intElementId.longValue());
                pk.setPartId(sdf.format(new Date((long) starttime * 1000L)));
                HoverView hoverView = this.getById(pk, c);
                
                if (hoverView != null) {
                    // An existing row for the same page view, position and element accumulates
                    // time. A new row starts with time as its total.
                    hoverView.setTotaltime(hoverView.getTotaltime() + time);
                    this.saveOrUpdateEntity(hoverView, pk, c);
                } else {
                    hoverView = new HoverView(pk);
                    hoverView.setPageid(pageId);
                    hoverView.setTotaltime(time);
                    hoverView.setStarttime(starttime);
                    this.saveOrUpdateEntity(hoverView, null, c);
                }
                return hoverView;
            } else {
                return null;
            }
        }
        return null;
    }
}
