package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.MetricsStatsLatest;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link MetricsStatsLatest} entities.
 * </p>
 *
 */
public class MetricsStatsLatestDAO extends GenericFilterDAO<MetricsStatsLatest> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public MetricsStatsLatestDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<MetricsStatsLatest> getGenericClass() {
        return MetricsStatsLatest.class;
    }

    /**
     * Generic save method for {@link MetricsStatsLatest} entities, since in most cases the user won't know if this object needs to represent
     * and insert or an update.
     *
     * @param stats the entity to save
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the saved entity
     * @throws DaoException if there is a problem comunicating with the db
     */
    public MetricsStatsLatest save(MetricsStatsLatest stats, DBInfo dbInfo) throws DaoException{
        // A stored row is removed and the entity inserted fresh, instead of being updated in
        // place.
        if (getById(stats.getMetricsStatsPK(), dbInfo) != null){
            removeEntity(stats.getMetricsStatsPK(), dbInfo);
        }

        // The null key always makes this an insert, which works because any previous row was
        // removed above.
        return saveOrUpdateEntity(stats, null, dbInfo);
    }

    /**
     * Gets all the medians and avg for the specified website id
     *
     * @param websiteID the website id to recover data for
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the list of matching stats
     * @throws DaoException if there is a problem comunicating with the db
     */
    public List<MetricsStatsLatest> getByWebsiteId(int websiteID, DBInfo dbInfo) throws DaoException{
        SearchCriteria criteria = new SearchCriteria();
        // Returns every stored row for the website, with one entry per metric, device and date
        // key.
        criteria.addFilter("websiteId" , websiteID, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return filterBy(criteria, dbInfo);
    }
}
