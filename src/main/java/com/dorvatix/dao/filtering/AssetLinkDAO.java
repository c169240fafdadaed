/*
 * Manages asset link rows keyed by a day and a hash, both for page assets and for split resources.
 * saveUrl and saveSplitResource are get-or-create calls: they check the ASSET_LINK cache, then the
 * database, insert a blank row when neither has one, and cache the result under the date plus the
 * hash. Later calls fill in the file hash, size and proxy hash on the same key. The remaining
 * methods select work and cleanup candidates, such as assets still lacking a proxy hash, and rows
 * older than a cutoff whose proxy hash no longer matches their URL or is not shared by any newer
 * row.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.AssetLink;
import com.dorvatix.dao.filtering.entities.AssetLinkPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;

import java.text.ParseException;
import java.util.List;

public class AssetLinkDAO extends GenericFilterDAO<AssetLink> {

    private static final DILogger LOG = new DILogger(AssetLinkDAO.class.getName());

    public AssetLinkDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<AssetLink> getGenericClass() {
        return AssetLink.class;
    }

    public AssetLink saveUrl(Integer websiteId, String date, String url, DBInfo c) throws DaoException {
        return this.saveUrl(websiteId, date, url, c, true);
    }
    /**
     * A date string that DecibelDateFormatter cannot parse is logged and returns null instead of
     * throwing, so callers must check the result.
     */
    public AssetLink saveUrl(Integer websiteId, String date, String url, DBInfo c, boolean useCache) throws DaoException {
        try {
            DICacheManager cache = DICacheManager.load();

            DecibelDateFormatter sdf = new DecibelDateFormatter();
            // The key pairs the parsed day with the hash of the URL, so the same URL seen on two
            // days gives two rows.
            AssetLinkPK pk = new AssetLinkPK(sdf.parse(date), this.getMd5(url, c));

            AssetLink link = null;

            // With useCache false only the cache read is skipped; the result is still written to
            // the cache below.
            if (useCache) {
                link = (AssetLink) cache.get(CacheGroups.ASSET_LINK, date+"_"+pk.getUrlHash());
            }

            if (link == null) {
                link = this.getById(pk, c);
            }

            if (link == null) {
                link = new AssetLink();
                link.setAssetLinkPK(pk);
                link.setWebsiteId(websiteId);
                link.setUrl(url);
                // New rows start with empty file and proxy hashes. An empty proxyHash is what
                // getPendingAssets, getEmptyHashAssets and getOldTimeOutAssets select on.
                link.setFileMd5("");
                link.setProxyHash("");
                link = this.saveOrUpdateEntity(link, null, c);
            }

            cache.set(CacheGroups.ASSET_LINK, date + "_" + pk.getUrlHash(), link);
            return link;
        } catch (ParseException ex) {
            LOG.warning("Error on date parse for date " + date + ". URL is " + url);
        }
        return null;
    }

    /**
     * Inserts or updates the download results for a URL and day. Unlike saveUrl, a bad date is
     * rethrown as DaoException rather than returning null.
     */
    public AssetLink updateAssetInfo(Integer websiteId, String date, String url, String fileMd5, String proxyHash, long fileSize, DBInfo c) throws DaoException {
        try {
            DecibelDateFormatter sdf = new DecibelDateFormatter();
            AssetLinkPK pk = new AssetLinkPK(sdf.parse(date), this.getMd5(url, c));

            AssetLink asset = this.getById(pk, c);

            if (asset == null) {
                // When no row exists, the asset is inserted with every given value, and fileSize
                // is stored even when it is 0.
                asset = new AssetLink(pk);
                asset.setWebsiteId(websiteId);
                asset.setFileMd5(fileMd5);
                asset.setFileSize(fileSize);
                asset.setProxyHash(proxyHash);
                asset.setErrorCode("0");
                asset.setUrl(url);
                this.saveOrUpdateEntity(asset, null, c);
            } else {
                asset.setFileMd5(fileMd5);
                // On an existing row, a size of 0 or less keeps the stored size. errorCode is
                // reset to "0" on every update.
                if (fileSize > 0L) {
                    asset.setFileSize(fileSize);
                }
                asset.setProxyHash(proxyHash);
                asset.setErrorCode("0");
                this.saveOrUpdateEntity(asset, pk, c);
            }
            return asset;
        } catch (ParseException ex) {
            LOG.warning("Error on date parse for date " + date);
            throw new DaoException(ex);
        }
    }

    /**
     * Finds the row by the raw date string, URL hash and website, not by primary key, and changes
     * only the first match. Returns null when nothing matches.
     */
    public AssetLink update(Integer websiteId, String date, String url, String fileMd5, String proxyHash, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("date", date, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("urlHash", this.getMd5(url, c), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("websiteId", websiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<AssetLink> assets = this.filterBy(criteria, c);

        if (!assets.isEmpty()) {
            AssetLink asset = assets.get(0);
            asset.setProxyHash(proxyHash);
            // A null fileMd5 leaves the stored hash in place, while proxyHash is always
            // overwritten with whatever was passed.
            if (fileMd5 != null) {
                asset.setFileMd5(fileMd5);
            }
            this.saveOrUpdateEntity(asset, asset.getAssetLinkPK(), c);
            return asset;
        }
        return null;
    }

    public AssetLink saveSplitResource(int websiteId, String date, String fileName, DBInfo c) throws DaoException {
        return this.saveSplitResource(websiteId, date, fileName, c, true);
    }
    /**
     * Stores a split resource with the file name itself, not an MD5, in the hash part of the key.
     * The row gets type "resource" and an empty URL, and uses the same cache handling as saveUrl.
     */
    public AssetLink saveSplitResource(int websiteId, String date, String fileName, DBInfo c, boolean useCache) throws DaoException {
        try {
            DICacheManager cache = DICacheManager.load();

            DecibelDateFormatter sdf = new DecibelDateFormatter();
            AssetLinkPK pk = new AssetLinkPK(sdf.parse(date), fileName);

            AssetLink link = null;

            if (useCache) {
                link = (AssetLink) cache.get(CacheGroups.ASSET_LINK, date + "_" + pk.getUrlHash());
            }

            if (link == null) {
                link = this.getById(pk, c);
            }

            if (link == null) {
                link = new AssetLink();
                link.setAssetLinkPK(pk);
                link.setWebsiteId(Integer.valueOf(websiteId));
                link.setUrl("");
                link.setFileMd5("");
                link.setProxyHash("");
                link.setType("resource");
                link = this.saveOrUpdateEntity(link, null, c);
            }

            cache.set(CacheGroups.ASSET_LINK, date + "_" + pk.getUrlHash(), link);

            return link;
        } catch (ParseException ex) {
            LOG.warning("Error on date parse for date " + date);
        }
        return null;
    }

    public void updateSplitResourceSize(String date, String fileName, long size, DBInfo c) throws DaoException {
        this.updateSplitResourceSize(date, fileName, size, c, true);
    }
    /**
     * Only sets the size of an existing split resource. If neither the cache nor the database has
     * the row, nothing is written, and a bad date is only logged.
     */
    public void updateSplitResourceSize(String date, String fileName, long size, DBInfo c, boolean useCache) throws DaoException {
        try {
            DICacheManager cache = DICacheManager.load();

            DecibelDateFormatter sdf = new DecibelDateFormatter();
            AssetLinkPK pk = new AssetLinkPK(sdf.parse(date), fileName);

            AssetLink link = null;

            if (useCache) {
                link = (AssetLink) cache.get(CacheGroups.ASSET_LINK, date + "_" + pk.getUrlHash());
            }

            if (link == null) {
                link = this.getById(pk, c);
            }

            if (link != null) {
                link.setFileSize(size);
                this.saveOrUpdateEntity(link, pk, c);
            }
        } catch (ParseException ex) {
            LOG.warning("Error on date parse for date " + date);
        }
    }

    /**
     * Picks up to 1000 assets that still lack a proxy hash, have fewer than 3 tries and have no
     * errorCode from 400 to 406. Results come least-tried first, then by newest date within the
     * same try count.
     */
    public List<AssetLink> getPendingAssets(DBInfo c) throws DaoException {
        String query = "SELECT * ";
        query = query + "FROM #propertydb#.da_asset_link  WHERE `proxyHash` = '' ";
        query = query + "AND `numTries` < 3    ";
        query = query + "AND (`errorCode` IS null OR `errorCode` NOT IN (400, 401, 402, 403, 404, 405, 406)) AND type='asset' ";
        query = query + "ORDER BY `numTries` ASC , `date` DESC";
        query = query + "  LIMIT 1000";
        return this.getSQLQueryResult(query, c);
    }

    /**
     * Requires the URL hash, file hash and website to all match. Returns the first hit, or null if
     * there is none.
     */
    public AssetLink getAsset(String url, String fileMd5, int websiteId, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("urlHash", this.getMd5(url, c), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("fileMd5", fileMd5, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("websiteId", Integer.valueOf(websiteId), SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<AssetLink> results = this.filterBy(criteria, c);

        if (!results.isEmpty()) return results.get(0);

        return null;
    }

    /**
     * The website comes from c, not from a parameter.
     */
    public List<AssetLink> getEmptyHashAssets(DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("proxyHash", "", SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("websiteId", c.getWebsiteId(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("type", "asset", SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return this.filterBy(criteria, c);
    }

    /**
     * Counts by loading every matching row and taking the size of the list.
     */
    public int getNumberOfAssets(String proxyHash, int websiteId, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("proxyHash", proxyHash, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("websiteId", Integer.valueOf(websiteId), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("type", "asset", SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return this.filterBy(criteria, c).size();
    }

    /**
     * Returns rows with no proxy hash whose date is before the given one, for the website carried
     * by c.
     */
    public List<AssetLink> getOldTimeOutAssets(String date, DBInfo c) throws DaoException {
        SearchCriteria criteria = new SearchCriteria();
        criteria.addFilter("proxyHash", "", SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("date", date, SearchCriteria.FilterCriterion.FilterType.LESS);
        criteria.addFilter("websiteId", c.getWebsiteId(), SearchCriteria.FilterCriterion.FilterType.EQUALS);
        criteria.addFilter("type", "asset", SearchCriteria.FilterCriterion.FilterType.EQUALS);

        return this.filterBy(criteria, c);
    }

    public List<AssetLink> getOldSymLinkedAssets(String date, DBInfo c) throws DaoException {
        String query = "select * from #propertydb#.`da_asset_link` where `date`<'" + escapeSql(date) + "' and md5(concat(`date`, '/', ";
        query = query + "replace(replace(`url`, 'http://', 'http/'), 'https://', 'https/'), if(locate('?', `url`) > 0, '?', ''))) ";
        query = query + "!= convert(`proxyHash` using utf8)";

        return this.getSQLQueryResult(query, c);
    }

    /**
     * The left join pairs each old row, dated before the cutoff, with any row on or after the
     * cutoff that has the same proxyHash. The is null check keeps only old rows that no newer row
     * shares a proxyHash with.
     */
    public List<AssetLink> getOldNotReferedAssets(String date, DBInfo c) throws DaoException {
        String safeDate = escapeSql(date);
        String query = "select `old`.* from #propertydb#.`da_asset_link` `old` ";
        query = query + "left join #propertydb#.`da_asset_link` `used` ";
        query = query + "on (`old`.`proxyHash` = `used`.`proxyHash` and `used`.`date`>='" + safeDate + "') ";
        query = query + "where `old`.`date`<'" + safeDate + "' and `used`.`proxyHash` is null;";

        return this.getSQLQueryResult(query, c);
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through unchanged. Backslashes and single quotes are each doubled, so
        // O'Brien becomes O''Brien and a\b becomes a\\b.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
