/*
 * Stores each distinct Maxymiser experience string once and finds it again through a hash of its
 * text, returning the row's id.
 */
package com.dorvatix.dao.integrations;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.integrations.entities.MaxymiserExperience;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class MaxymiserExperienceDAO extends GenericFilterDAO<MaxymiserExperience> {

    public MaxymiserExperienceDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<MaxymiserExperience> getGenericClass() {
        return MaxymiserExperience.class;
    }

    public long getExperienceId(String exp, DBInfo c) throws DaoException {
        // The lookup filters on the hash column, not on the raw experience text.
        String md5 = getMd5(exp, c);
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("hash", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<MaxymiserExperience> results = this.filterBy(criteria, c);
        MaxymiserExperience experience;
        if (!results.isEmpty()) {
            experience = results.get(0);
            return experience.getId();
        } else {
            experience = new MaxymiserExperience();
            experience.setHash(md5);
            experience.setExperience(exp);
            // The save's return value is ignored, so the id returned below is whatever the save
            // leaves on this same object.
            saveOrUpdateEntity(experience, null, c);
        }
        return experience.getId();
    }
}
