package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Option;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to recover {@link Option} entities.
 * </p>
 *
 */
public class OptionDAO extends GenericFilterDAO<Option> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public OptionDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<Option> getGenericClass() {
        return Option.class;
    }

    /**
     * Recover all the options given a funnel id.
     *
     * @param funnelId the funnelId to recover values for
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return a List {@link Option} entities for the given funnel
     * @throws DaoException if there is a problem recovering the entities
     */

    public List<Option> getByFunnelId(long funnelId, DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // The funnel id is matched against the segment column.
        criteria.addFilter("segment" , funnelId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        // Limiting parentType to "funnel" keeps ids that belong to other parent types from
        // matching.
        criteria.addFilter("parentType" , "funnel" , SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return filterBy(criteria, dbInfo);
    }

}
