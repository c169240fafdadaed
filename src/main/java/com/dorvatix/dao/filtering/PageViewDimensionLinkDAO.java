/*
 * Stores one dimension value per page view, dimension class and level, keyed by the composite
 * PageViewDimensionLinkPK. save works as an upsert: it looks the key up, overwrites the value on
 * an existing row, and inserts a new row otherwise.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.PageViewDimensionLink;
import com.dorvatix.dao.filtering.entities.PageViewDimensionLinkPK;
import com.dorvatix.exceptions.DaoException;

public class PageViewDimensionLinkDAO extends GenericFilterDAO<PageViewDimensionLink>{

    public PageViewDimensionLinkDAO(Integer threadId) {
        super(threadId);
    }
    
	@Override
	public Class<PageViewDimensionLink> getGenericClass() {
		return PageViewDimensionLink.class;
	}
	
	public PageViewDimensionLink save(long pvId, Integer dimensionClassId, Integer level, String value, DBInfo dbinfo) throws DaoException {
		
		PageViewDimensionLinkPK pk = new PageViewDimensionLinkPK(pvId, dimensionClassId, level);
		
		PageViewDimensionLink dimensionLink = getById(pk, dbinfo);
		if(dimensionLink != null){
			dimensionLink.setValue(value);
			
			// An existing row is saved with its key so it is updated. The new-row branch passes
			// null, which is the insert path used throughout these DAOs.
			saveOrUpdateEntity(dimensionLink, pk, dbinfo);
			
		}else{
			dimensionLink = new PageViewDimensionLink(pk, value);
			
			saveOrUpdateEntity(dimensionLink, null, dbinfo);
		}
		
		return dimensionLink;
	}
	
}
