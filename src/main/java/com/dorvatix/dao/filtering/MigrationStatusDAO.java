package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.MigrationStatus;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link MigrationStatus} entities.
 * </p>
 *
 */
public class MigrationStatusDAO extends GenericFilterDAO<MigrationStatus> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO doing the query, used for logging purposes, can be null
     */
    public MigrationStatusDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<MigrationStatus> getGenericClass() {
        return MigrationStatus.class;
    }

    /**
     * Recover all the migration status entities that are not finished yet
     *
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return a List {@link MigrationStatus} entities that are not finished yet
     * @throws DaoException if there is a problem recovering the entity
     */
    public List<MigrationStatus> getUnfinishedElements(DBInfo dbInfo) throws DaoException{
        SearchCriteria criteria = new SearchCriteria();
        // Only rows whose finished column is exactly 0 are returned. Any other value counts as
        // finished.
        criteria.addFilter("finished" , 0, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return filterBy(criteria, dbInfo);
    }
}
