/*
 * Inserts one resource timing row for a page view, built from a JSON timing object and linked by
 * resource and page view id.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.ResourceView;
import com.dorvatix.exceptions.DaoException;

import org.json.JSONObject;

public class ResourceViewDAO extends GenericFilterDAO<ResourceView> {

    public ResourceViewDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<ResourceView> getGenericClass() {
        return ResourceView.class;
    }

    public ResourceView saveResourceView(Long intResourceId, Long intPageViewId, int time, JSONObject resource, DBInfo dbinfo) throws DaoException {

        ResourceView resourceView = new ResourceView();
        resourceView.setResourceid(intResourceId);
        resourceView.setPageviewid(intPageViewId);
        resourceView.setCurtime(time);

        // dur must be present and numeric. org.json's getInt throws a JSONException otherwise, and
        // nothing is saved.
        resourceView.setDur(resource.getInt("dur"));
        // con, ttfb and down are optional. Each is set only when present, non-null and zero or
        // more, so a value of -1 leaves the field at its default.
        if (!resource.isNull("con") && resource.getInt("con") >= 0) {
            resourceView.setCon(resource.getInt("con"));
        }
        if (!resource.isNull("ttfb") && resource.getInt("ttfb") >= 0) {
            resourceView.setTtfb(resource.getInt("ttfb"));
        }
        if (!resource.isNull("down") && resource.getInt("down") >= 0) {
            resourceView.setDown(resource.getInt("down"));
        }

        // Every call inserts a new row. No existing view for the same resource and page view is
        // looked up.
        resourceView = saveOrUpdateEntity(resourceView, null, dbinfo);

        return resourceView;
    }
}
