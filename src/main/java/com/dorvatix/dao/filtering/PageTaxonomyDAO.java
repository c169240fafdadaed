package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageTaxonomy;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link PageTaxonomy} entities.
 * </p>
 *
 */
public class PageTaxonomyDAO extends GenericFilterDAO<PageTaxonomy> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public PageTaxonomyDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<PageTaxonomy> getGenericClass() {
        return PageTaxonomy.class;
    }

    /**
     * Recover the PageTaxonomyEntities for a given List of {@link PageView} objects
     *
     * @param pageViews the list of PageViews to get page taxonomy data for
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the List of retrieved PageTaxonomy entities
     * @throws DaoException if there is a problem recovering the entities.
     */
    public List<PageTaxonomy> getPageViewsTaxonomy(List<PageView> pageViews, DBInfo dbInfo) throws DaoException{

        SearchCriteria criteria = new SearchCriteria();

        // Each page view adds an OR clause on pageviewid, so a single query returns taxonomy for
        // every given page view.
        for (PageView pv : pageViews){
            criteria.addOrClause("pageviewid", pv.getId(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        }

        // One query covers the whole list. The result is not grouped by page view.
        return filterBy(criteria, dbInfo);
    }
}
