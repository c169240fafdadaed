package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.PageFragment;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link PageFragment} entities.
 * </p>
 *
 */
public class PageFragmentDAO extends GenericFilterDAO<PageFragment> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public PageFragmentDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<PageFragment> getGenericClass() {
        return PageFragment.class;
    }

    /**
     * Generic save method for {@link PageFragment} entities, since in most cases the user won't know if this object needs to represent
     * and insert or an update.
     *
     * @param pageFragment the entity to save
     * @param dbInfo the {@link DBInfo} object containing the db data
     * @return the saved entity
     * @throws DaoException if there is a problem persisting the entity
     */
    public PageFragment save(PageFragment pageFragment, DBInfo dbInfo) throws DaoException{
        return saveOrUpdateEntity(pageFragment, null, dbInfo);
    }

    /**
     * Finds page fragment given a fragment.
     *
     * @param fragment the string representation of the fragment we are trying to retrieve
     * @param dbInfo  the {@link DBInfo} object containing the db data
     * @return the PageFragmnet entity for the given fragment
     * @throws DaoException if there is a problem comunicating with the DB
     */

    public PageFragment find(String fragment, DBInfo dbInfo) throws DaoException {
        return find(fragment, dbInfo, true);
    }
    /**
     * Finds page fragment given a fragment.
     *
     * @param fragment the string representation of the fragment we are trying to retrieve
     * @param useCache specifies if cache should be tried as well
     * @param dbInfo  the {@link DBInfo} object containing the db data
     * @return the PageFragmnet entity for the given fragment
     * @throws DaoException if there is a problem comunicating with the DB
     */
    public PageFragment find(String fragment, DBInfo dbInfo, boolean useCache) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        // The MD5 of the fragment is both the database filter and the cache key.
        String md5 = getMd5(fragment, dbInfo);
        criteria.addFilter("md5", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        DICacheManager cache = DICacheManager.load();

        // With useCache false the cache is not read, but the result is still written to it below.
        if (useCache){
            PageFragment found = (PageFragment)cache.get(CacheGroups.PAGE_FRAGMENT, md5);
            if (found != null){
                return found;
            }
        }

        List<PageFragment> results = filterBy(criteria, dbInfo);

        // Find-or-create: an unknown fragment is inserted, so a non-null entity is always
        // returned.
        if (results.isEmpty()) {
            PageFragment pageFragment = new PageFragment();
            pageFragment.setFragment(fragment);
            pageFragment.setMd5(md5);

            pageFragment = save(pageFragment, dbInfo);

            // New and found fragments are both cached under the same MD5 key.
            cache.set(CacheGroups.PAGE_FRAGMENT, md5, pageFragment);
            return pageFragment;
        }

        // Only the first match is used.
        PageFragment pageFragment = results.get(0);
        cache.set(CacheGroups.PAGE_FRAGMENT, md5, pageFragment);
        return pageFragment;
    }
}
