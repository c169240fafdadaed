/*
 * Maps Monetate segment names to ids, creating a segment the first time a name is seen.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MonetateSegment;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class MonetateSegmentDAO extends GenericFilterDAO<MonetateSegment> {

    public MonetateSegmentDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<MonetateSegment> getGenericClass() {
        return MonetateSegment.class;
    }

    /**
     * Inserts only on a miss: an existing segment whose name is exactly equal is reused, and the
     * first match wins if several exist.
     */
    public long saveSegment(String name, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("name", name, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        
        List<MonetateSegment> results = filterBy(criteria, c);
        long id = 0;
        MonetateSegment segment;
        if (!results.isEmpty()) {
            segment = results.get(0);
            id = segment.getId();
        }else{
            segment = new MonetateSegment();
            segment.setName(name);
            saveOrUpdateEntity(segment, null, c);
            // The id is read from the same object after saving, because the save's return value is
            // discarded.
            id = segment.getId();
        }
        return id;
    }
}
