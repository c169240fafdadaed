/*
 * Records how long a page view dwelt on a vertical band from top to bottom, in tables partitioned
 * by the calendar day of the view's start time. saveScrollView parses and validates the band,
 * confirms the day's table through checkTable, then loads the row keyed by page view and band. An
 * existing row has the new time added to it, and a missing one is created. get repeats the table
 * check before any lookup, so a missing partition yields null rather than a query.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.base.PartitionedDAO;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.ScrollView;
import com.dorvatix.dao.filtering.entities.ScrollViewPK;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScrollViewDAO extends PartitionedDAO<ScrollView> {

    public ScrollViewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<ScrollView> getGenericClass() {
        return ScrollView.class;
    }

    public ScrollView saveScrollView(Integer websiteId, long intPageViewId, long pageId, String top, String bottom, int time, int starttime, DBInfo dbInfo) throws DaoException {
        int topInt, bottomInt;
        try {
            topInt = ProcessorUtils.parseInt(top);
            bottomInt = ProcessorUtils.parseInt(bottom);
        } catch (NumberFormatException e) {
            // If either bound throws NumberFormatException while parsing, nothing is written and
            // the caller gets null.
            return null;
        }

        // Tables are partitioned per day of the start time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // starttime is in seconds, and multiplying by 1000L widens it to long milliseconds before
        // any int overflow. The day string uses the JVM's default time zone, so a start near
        // midnight can land in a different partition on hosts in other zones.
        if (!this.isValidRange(topInt, bottomInt) || !checkTable( sdf.format( new Date(starttime * 1000L) ), dbInfo)) {
            return null;
        }

        ScrollViewPK pk = new ScrollViewPK(intPageViewId, ProcessorUtils.parseInt(top), ProcessorUtils.parseInt(bottom));
        pk.setPartId(sdf.format( new Date(starttime * 1000L) ));
        ScrollView scrollView = get(pk, dbInfo);
        if (scrollView != null) {
            // A repeat save for the same page view and band accumulates time: an existing 5 plus a
            // time of 3 stores 8.
            scrollView.setTotaltime(scrollView.getTotaltime() + time);
            saveOrUpdateEntity(scrollView, pk, dbInfo);
        } else {
            scrollView = new ScrollView(pk);
            scrollView.setPageid(pageId);
            scrollView.setStarttime(starttime);
            scrollView.setTotaltime(time);
            // A new row is saved with a null key, while an update passes its key.
            saveOrUpdateEntity(scrollView, null, dbInfo);
        }
        return scrollView;
    }

    /**
     * Returns null without querying when checkTable rejects the key's day partition.
     */
    public ScrollView get(ScrollViewPK pk, DBInfo dbInfo) throws DaoException {
        if (checkTable( pk.getPartId(), dbInfo)) {
            return getById(pk, dbInfo);
        }
        return null;
    }

    /**
     * Both bounds must be below 32000, top may be 0 but bottom must be positive, and bottom must
     * exceed top: (0,1) passes, while (10,10) and (0,32000) fail.
     */
    public boolean isValidRange(int topInt, int bottomInt) {
        boolean condition = true;
        condition = condition && (topInt >= 0 && topInt < 32000);
        condition = condition && (bottomInt > 0 && bottomInt < 32000);
        condition = condition && bottomInt > topInt;
        return condition;
    }


}
