package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.PageQuery;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link PageQuery} entities.
 * </p>
 *
 */
public class PageQueryDAO extends GenericFilterDAO<PageQuery> {

    /**
     * The thread id is only handed to the parent, as in the other DAOs.
     */
    public PageQueryDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<PageQuery> getGenericClass() {
        return PageQuery.class;
    }

    /**
     * Generic save method for {@link PageQuery} entities, since in most cases the user won't know if this object needs to represent
     * and insert or an update.
     *
     * @param pageQuery the entity to save
     * @param dbInfo the {@link DBInfo} object
     * @return the saved entity
     * @throws DaoException if there is a problem with the db
     */
    public PageQuery save(PageQuery pageQuery, DBInfo dbInfo) throws DaoException{
        return saveOrUpdateEntity(pageQuery, null, dbInfo);
    }

    /**
     * Finds page query given a query.
     *
     * @param query the querystring representation of the pagequery we are trying to retrieve
     * @param dbInfo the {@link DBInfo} object with db data
     * @return the PageQuery entity for the given querystring
     * @throws DaoException if there is a problem comunicating with the DB
     */
    public PageQuery find(String query, DBInfo dbInfo) throws DaoException {
        return find(query, dbInfo, true);
    }

    /**
     * Finds page query given a query.
     *
     * @param query the querystring representation of the pagequery we are trying to retrieve
     * @param useCache specifies if cache should be tried as well
     * @param dbInfo the {@link DBInfo} object with db data
     * @return the PageQuery entity for the given querystring
     * @throws DaoException if there is a problem comunicating with the DB
     */
    public PageQuery find(String query, DBInfo dbInfo, boolean useCache) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // The MD5 of the query string is both the database filter and the cache key.
        String md5 = getMd5(query, dbInfo);

        DICacheManager cache = DICacheManager.load();

        // With useCache false the cache is not read, but the result is still written to it below.
        if (useCache){
            PageQuery found = (PageQuery)cache.get(CacheGroups.PAGE_QUERY, md5);
            if (found != null){
                return found;
            }
        }

        // The filter is built only after a cache miss.
        criteria.addFilter("md5", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<PageQuery> results = filterBy(criteria, dbInfo);

        // Find-or-create: an unknown query string is inserted, so a non-null entity is always
        // returned.
        if (results.isEmpty()){
            PageQuery pageQuery = new PageQuery();
            pageQuery.setQuery(query);
            pageQuery.setMd5(md5);

            pageQuery = save(pageQuery, dbInfo);
            cache.set(CacheGroups.PAGE_QUERY, md5, pageQuery);
            return pageQuery;
        }

        // Only the first match is used, and it is cached as well.
        PageQuery pageQuery = results.get(0);
        cache.set(CacheGroups.PAGE_QUERY, md5, pageQuery);
        return pageQuery;
    }
}
