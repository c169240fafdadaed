package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageTitle;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link PageTitle} entities.
 * </p>
 *
 */
public class PageTitleDAO extends GenericFilterDAO<PageTitle> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO doing the query, used for logging purposes, can be null
     */
    public PageTitleDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<PageTitle> getGenericClass() {
        return PageTitle.class;
    }

    /**
     * Generic save method for {@link PageTitle} entities, since in most cases the user won't know if this object needs to represent
     * and insert or an update.
     *
     * @param pageTitle the entity to save
     * @param dbInfo the {@link DBInfo} object containing the db data
     * @return the saved entity
     * @throws DaoException if there is a problem comunicating with the db
     */
    public PageTitle save(PageTitle pageTitle, DBInfo dbInfo) throws DaoException{
        return saveOrUpdateEntity(pageTitle, null, dbInfo);
    }

    /**
     * Finds PageTitle given a title.
     *
     * @param title the string representation of the title we are trying to retrieve
     * @param dbInfo the {@link DBInfo} object containing the db data
     * @return the PageTitle entity for the given title
     * @throws DaoException if there is a problem comunicating with the DB
     */
    public PageTitle find(String title, DBInfo dbInfo) throws DaoException {
        return find(title, dbInfo, true);
    }

    /**
     * Finds PageTitle given a title.
     *
     * @param title the string representation of the title we are trying to retrieve
     * @param dbInfo the {@link DBInfo} object containing the db data
     * @return the PageTitle entity for the given title
     * @throws DaoException if there is a problem comunicating with the DB
     */

    public PageTitle find(String title, DBInfo dbInfo, boolean useCache) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // Titles are matched by MD5, not by comparing the full text.
        String md5 = getMd5(title, dbInfo);
        criteria.addFilter("md5", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        // The lookup goes to the database on every call.
        List<PageTitle> results = filterBy(criteria, dbInfo);

        // Find-or-create: an unknown title is inserted, so a non-null entity is always returned.
        if (results.isEmpty()) {
            PageTitle pageTitle = new PageTitle();
            pageTitle.setTitle(title);
            pageTitle.setMd5(md5);

            pageTitle = save(pageTitle, dbInfo);

            return pageTitle;
        }

        // Only the first match is used.
        return results.get(0);
    }
}
