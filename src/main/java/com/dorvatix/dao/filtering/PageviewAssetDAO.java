/*
 * Reads and writes the assets attached to page views. Session lookups join the page view table, a
 * size query sums linked asset file sizes, and save inserts an asset link only if its key is
 * absent.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageViewAsset;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class PageviewAssetDAO extends GenericFilterDAO<PageViewAsset> {

    public PageviewAssetDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<PageViewAsset> getGenericClass() {
        return PageViewAsset.class;
    }

    public List<PageViewAsset> getSessionAssets(long sessionId, DBInfo dbinfo) throws DaoException {

        SearchCriteria sc = new SearchCriteria();

        // The #propertydb# placeholder prefixes the joined table. The join is needed because the
        // asset rows carry only pageviewid, not the session id.
        sc.addFilter("#propertydb#.`da_page_view`.sessionid", sessionId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
        sc.addJoin("#propertydb#.`da_page_view`", "`da_page_view`.id=`da_page_view_asset`.pageviewid", SearchCriteria.Join.JoinType.JOIN);

        return filterBy(sc, dbinfo);
    }

    public long getPageViewAssetsSize(Long pvId, DBInfo dbinfo) throws DaoException {

        // Asset links are matched on date, and on the asset urlHash equal to the page view asset's
        // name. The result is the sum of fileSize over the matches.
        String query = "select sum(fileSize) as myValue from #propertydb#.da_asset_link as asset "
                + "join #propertydb#.da_page_view_asset as pvAsset on (asset.date=pvAsset.date AND asset.urlHash=pvAsset.name) "
                + "where pvAsset.pageviewid=" + pvId;
        return getQueryLongValue(query, dbinfo);
    }

    public void save(PageViewAsset pvAsset, DBInfo dbinfo) throws DaoException {

        // An existing row is left untouched, so repeated saves of the same key do not update any
        // fields.
        if (getById(pvAsset.getPageViewAssetPK(), dbinfo) == null) {
            saveOrUpdateEntity(pvAsset, null, dbinfo);
        }
    }
}
