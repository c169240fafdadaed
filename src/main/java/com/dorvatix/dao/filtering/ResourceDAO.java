/*
 * Resolves a resource URL and type to its stored id. Hits are cached under an MD5 of website, URL
 * and type. A resource that is not found is created only for the types listed in allowedTypes.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Resource;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Arrays;
import java.util.List;

public class ResourceDAO extends GenericFilterDAO<Resource> {

    /**
     * Only these types are inserted when a lookup misses. For any other type, a miss returns 0.
     */
    private String[] allowedTypes = new String[]{
        "script",
        "css",
        "font"
};


    public ResourceDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<Resource> getGenericClass() {
        return Resource.class;
    }

    public Long getResourceId(Integer websiteId, String url, String type, DBInfo dbinfo) throws DaoException {
    	return getResourceId(websiteId, url, type, dbinfo,true);
    }
    
   public Long getResourceId(Integer websiteId, String url, String type, DBInfo dbinfo,boolean usecache) throws DaoException {

        String key = ProcessorUtils.getMD5("" + websiteId + "_" + url + "_" + type);
        DICacheManager cache = DICacheManager.load();
        if(usecache)
        {
	        Long found = (Long) cache.get(CacheGroups.RESOURCE_ID, key);
	        if (found != null) {
	            return found;
	        }
        }

        // The database lookup matches on the hash that getMd5 returns for the text
        // concat(url,type), together with the website id. The same hash is stored on newly created
        // rows.
        String md5 = getMd5("concat(" + url + "," + type + ")", dbinfo);
        SearchCriteria sc = new SearchCriteria();
        sc.addFilter("hash", md5, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        sc.addFilter("websiteid", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<Resource> result = filterBy(sc, dbinfo);
        if (!result.isEmpty()) {
            Resource resource = result.get(0);
            cache.set(CacheGroups.RESOURCE_ID, key, resource.getId());
            return resource.getId();
        }
        else if (Arrays.asList(allowedTypes).contains(type)) {
            Resource resource = new Resource();
            resource.setWebsiteid(websiteId);
            resource.setHash(md5);
            resource.setUrl(url);
            resource.setType(type);

            resource = saveOrUpdateEntity(resource, null, dbinfo);

            cache.set(CacheGroups.RESOURCE_ID, key, resource.getId());

            return resource.getId();
        }
        // Id 0 means not found and not created. It is not cached, so the next call repeats the
        // query.
        return 0L;
    }
}
