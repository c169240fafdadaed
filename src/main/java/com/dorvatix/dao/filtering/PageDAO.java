package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

/**
 * <p>
 * DAO used to persist {@link Page} entities.
 * </p>
 *
 */
public class PageDAO extends GenericFilterDAO<Page> {
    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public PageDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<Page> getGenericClass() {
        return Page.class;
    }

    /**
     * Returns the page entity given its id.
     *
     * @param id the id of the page being searched for
     * @return the page entity or null if it is not found
     * @throws DaoException if there is a problem comunicating with the db
     */
    public Page get(Integer id, DBInfo dbInfo) throws DaoException{
        return getById(id, dbInfo);
    }

    /**
     * Returnsthe page id for a given page denoted by its path and hostname.
     *
     * @param websiteId the id of the website containing the page with the given path and hostname
     * @param hostName the host name of the page being searched
     * @param pagePath the path portion of the page being searched
     * @return the pageid associated with the params
     * @throws DaoException if there is a problem comunicating with the db
     */
    public String getPageId(Integer websiteId, String hostName, String pagePath, DBInfo dbInfo) throws DaoException{
        return getPageId(websiteId, hostName, pagePath, true, dbInfo);
    }

    /**
     * Returns the page id for a given page denoted by its path and hostname.
     *
     * @param websiteId the id of the website containing the page with the given path and hostname
     * @param hostName the host name of the page being searched
     * @param firstTry indicates if this is the first time the method is called, or its second
     * @param pagePath the path portion of the page being searched
     * @return the pageid associated with the params
     * @throws DaoException if there is a problem comunicating with the db
     */
    public String getPageId(Integer websiteId, String hostName, String pagePath, boolean firstTry, DBInfo dbInfo) throws DaoException{
        String intPageId = "";

        //try to get it from cache
        String key = ProcessorUtils.getMD5(""+websiteId+"_"+hostName+"_"+pagePath);

        DICacheManager cache = DICacheManager.load();
        // On a retry the cache is skipped, so the lookup always goes to the database.
        if (firstTry){
          String found = cache.getString(CacheGroups.PAGE_ID, key);
          if (found != null){
              return found;
          }
        }

        // The leading '/' is dropped, so "/p" and "p" give the same pageid and the same stored
        // path.
        String tempPagePath = pagePath.startsWith("/") ? pagePath.substring(1) : pagePath;

        //make request to the db
        String md5 = getMd5Function("concat('" + toLiteralContent(hostName) + "','-','" + toLiteralContent(tempPagePath) + "')", dbInfo);

        SearchCriteria criteria = new SearchCriteria();
        // pageid is the database MD5 of "host-path". For example, host h and path "/p" hash "h-p".
        criteria.addFilter("pageid" , md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("websiteid" , websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<Page> results = filterBy(criteria, dbInfo);
        // Inserts the page when no row matches, so a page id is created on first sight.
        intPageId = checkPageIdResults(results, md5, websiteId, hostName, tempPagePath, firstTry, dbInfo);

        // An empty result is never cached, so a failed lookup is tried again on the next call.
        if (!"".equals(intPageId)){
            cache.set(CacheGroups.PAGE_ID, key, intPageId);
        }

        return intPageId;
    }

    /**
     * Prepares a value to be placed between single quotes in a SQL string literal: quotes are dropped and
     * backslashes are escaped so they are kept as literal characters.
     *
     * @param value the raw value
     * @return the value ready to be placed inside a quoted SQL literal
     */
    private static String toLiteralContent(String value) {
        // Backslashes are doubled and single quotes removed. For example, a\b'c becomes a\\bc.
        return value.replace("\\", "\\\\").replace("'", "");
    }

    /**
     * Utility method used to check the result of the DB query and persist the entity if necessary
     *
     * @param hostName the host name of the page being searched
     * @param tempPagePath the path portion of the page being searched, without a leading '/'
     * @param websiteId the id of the website containing the page with the given path and hostname
     * @param md5 the md5 based on the hostname and pagepath of the page being searched
     * @param results the db results so far
     * @param firstTry indicates if this is the first time the method is called, or its second
     * @return the pageid associated with the params or empty string if there is a problem persisting the entity
     */
    private String checkPageIdResults(List<Page> results, final String md5, int websiteId, String hostName, String tempPagePath, boolean firstTry, DBInfo dbInfo) throws DaoException{
        String intPageId = "";

        if (!results.isEmpty()){
            Page page = results.get(0);
            // Only the first match is used.
            intPageId = ""+page.getId();
        }else{
            Page page = new Page();
            page.setPageId(md5);
            page.setWebsiteId(websiteId);
            page.setHostName(hostName);
            page.setPagePath(tempPagePath);
            // New pages start with form tracking on (0 means not ignored, see checkPageIgnored),
            // page role 0 and version "0".
            page.setIgnoreForm(0);
            page.setPageRole(0);
            page.setPageVersion("0");

            try {
                // The null key makes this an insert.
                page = saveOrUpdateEntity(page, null, dbInfo);
                intPageId = ""+page.getId();
            } catch (DaoException ex) {
                // On the first failure the whole lookup runs once more, bypassing the cache, and
                // finds the row if it now exists. A second failure returns "" and does not
                // rethrow.
                if (firstTry){
                    //persisting fails, try again
                    intPageId = getPageId(websiteId, hostName, tempPagePath, false, dbInfo);
                }
            }
        }

        return intPageId;
    }

    /**
     * Removes a page from the DB, given its pageId.
     *
     * @param pageId the pageId of the page being removed
     * @throws DaoException if there is a problem comunicating with the db
     */
    public void removePage(String pageId, DBInfo dbInfo) throws DaoException{
        //retrieve the page
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("pageid" , pageId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<Page> pages = filterBy(criteria, dbInfo);

        if (!pages.isEmpty()){
            // Only the first match is removed, by its numeric id.
            removeEntity(pages.get(0).getId(), dbInfo);
        }
    }

    /**
     *  Retrieves the page entity using the pageId.
     *
     * @param pageId the pageId of the page being retrieved
     * @param dbInfo the {@link DBInfo} object with the db data
     * @return the page entity for the given pageId, null if it could not be found
     * @throws DaoException if there is a problem comunicating with the db
     */
    public Page getPageByPageId(String pageId, DBInfo dbInfo) throws DaoException{
        //retrieve the page
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("pageid" , pageId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        List<Page> pages = filterBy(criteria, dbInfo);

        if (!pages.isEmpty()){
            return pages.get(0);
        }

        return null;
    }

    /**
     * Returns the Page Role Id for a page, if the page is not found it returns 0.
     *
     * @param websiteId the id of the website where the page is located
     * @param pageId the id of the page being searched
     * @return the Page Role Id for a page
     * @throws DaoException if there is a problem comunicating with the db
     */
    public int getDefaultPageRoleId(Integer websiteId, final String pageId, DBInfo dbInfo) throws DaoException{
        return getDefaultPageRoleId(websiteId, pageId, dbInfo, true);
    }

    /**
     * Returns the Page Role Id for a page, if the page is not found it returns 0.
     *
     * @param websiteId the id of the website where the page is located
     * @param pageId the id of the page being searched
     * @param isFirstTry indicates if the cache should be checked before the db
     * @return the Page Role Id for a page
     * @throws DaoException if there is a problem comunicating with the db
     */
    public int getDefaultPageRoleId(Integer websiteId, final String pageId, DBInfo dbInfo, boolean isFirstTry) throws DaoException{
        // getPagePath and checkPageIgnored build keys the same way, but each uses its own cache
        // group.
        String key = ProcessorUtils.getMD5(""+websiteId+"_"+pageId);

        DICacheManager cache = DICacheManager.load();
        if (isFirstTry){
            Integer found = (Integer)cache.get(CacheGroups.PAGEROLE_ID, key);
            if (found != null){
                return found.intValue();
            }
        }

        // The string id is parsed to an int for the primary key lookup.
        Page page = getById(ProcessorUtils.parseInt(pageId), dbInfo);

        if (page != null){
            // Only found pages are cached. A missing page returns 0 and is looked up in the
            // database on every call.
            cache.set(CacheGroups.PAGEROLE_ID, key, page.getPageRole());
            return page.getPageRole();
        }

        return 0;
    }

    /**
     * Gets the page path for a given page.
     *
     * @param pageId the id of the page being searched
     * @param websiteId the id of the website where the page is located
     * @param dbInfo  the {@link DBInfo} object with the db data
     * @return the page path in format <b>hostname/pagePath</b>, null if the page path could not be found
     * @throws DaoException if there is a problem comunicating with the db
     */
    public String getPagePath(final String pageId, Integer websiteId, DBInfo dbInfo) throws DaoException{
        return getPagePath(pageId, websiteId, dbInfo, true);
    }

    /**
     * Gets the page path for a given page.
     *
     * @param pageId the id of the page being searched
     * @param websiteId the id of the website where the page is located
     * @param firstTry indicates if the cache should be checked before the db
     * @param dbInfo  the {@link DBInfo} object with the db data
     * @return the page path in format <b>hostname/pagePath</b>, null if the page path could not be found
     * @throws DaoException if there is a problem comunicating with the db
     */
    public String getPagePath(final String pageId, Integer websiteId, DBInfo dbInfo, boolean firstTry) throws DaoException{
        String key = ProcessorUtils.getMD5(""+websiteId+"_"+pageId);

        DICacheManager cache = DICacheManager.load();
        if (firstTry){
            String found = cache.getString(CacheGroups.PAGE_PATH, key);
            if (found != null){
                return found;
            }
        }

        String pagePath = null;

        Page page = getById(ProcessorUtils.parseInt(pageId), dbInfo);


        if (page != null){
            // For example, host h and path p give "h/p". Pages created by getPageId store the path
            // without a leading '/'.
            pagePath = page.getHostName()+"/"+page.getPagePath();
            cache.set(CacheGroups.PAGE_PATH, key, pagePath);
        }

        return pagePath;

    }

    /**
     * Gets a list of pages matching a set of params.
     *
     * @param websiteId the id of the website being retrieved
     * @param path the page path including hostname
     * @param dbInfo the {@link DBInfo} object with the db data
     * @return the lid of Page entities matching the above params, empty list if none could be found
     * @throws DaoException if there is a problem comunicating with the db
     */
    public List<Page> getPagesByWebsiteAndPath(int websiteId, String path, DBInfo dbInfo) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("pagePath", path, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<Page> pages = filterBy(criteria, dbInfo);

        //need another query for path starting with '/'
        criteria = new SearchCriteria();
        criteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        // Rows with an exact match come first and the '/'-prefixed matches follow, all in one
        // list.
        criteria.addFilter("pagePath", "/" + path, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        pages.addAll(filterBy(criteria, dbInfo));

        return pages;
    }

    /**
     * Indicated if the page is to be ignored when tracking forms
     *
     * @param websiteId the id of the website being retrieved
     * @param pageId the id of the page
     * @param dbInfo the {@link DBInfo} object with the db data
     * @return true if the page is to be ignored tracking forms
     * @throws DaoException if there is a problem comunicating with the db
     */
    public boolean checkPageIgnored(int websiteId, int pageId, DBInfo dbInfo) throws DaoException{
        return checkPageIgnored(websiteId, pageId, dbInfo, true);
    }

    /**
     * Indicated if the page is to be ignored when tracking forms
     *
     * @param websiteId the id of the website being retrieved
     * @param pageId the id of the page
     * @param dbInfo the {@link DBInfo} object with the db data
     * @param isFirstTry indicates if the cache should be checked before the db
     * @return true  if the page is to be ignored tracking forms
     * @throws DaoException if there is a problem comunicating with the db
     */
    public boolean checkPageIgnored(int websiteId, int pageId, DBInfo dbInfo, boolean isFirstTry) throws DaoException{
        String key = ProcessorUtils.getMD5(""+websiteId+"_"+pageId);

        DICacheManager cache = DICacheManager.load();
        if (isFirstTry){
            Boolean found = (Boolean)cache.get(CacheGroups.PAGEFORMS_IGNORED, key);
            if (found != null){
                return found;
            }
        }

        Page page = getById(pageId, dbInfo);
        boolean pageIgnored = false;

        if (page != null){
            // Only a value of exactly 1 counts as ignored.
            pageIgnored = page.getIgnoreForm() == 1;
        }

        // The result is cached even when the page is missing, so a missing page reads false until
        // the cache entry changes.
        cache.set(CacheGroups.PAGEFORMS_IGNORED, key, pageIgnored);
        return pageIgnored;
    }
}
