/*
 * Loads a website's path rewrite rules and returns each one as a single string, with the regex and
 * its replacement joined by a newline.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.RegexPath;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;

import java.util.ArrayList;
import java.util.List;

public class RegexPathDAO extends GenericFilterDAO<RegexPath> {

    public RegexPathDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<RegexPath> getGenericClass() {
        return RegexPath.class;
    }

    public List<String> getRegexPathsList(Integer intSiteId, DBInfo dbinfo) throws DaoException {
        SearchCriteria sc = new SearchCriteria();

        sc.addFilter("websiteid", intSiteId, SearchCriteria.FilterCriterion.FilterType.EQUALS);

        List<String> results = new ArrayList<String>();

        List<RegexPath> filtered = filterBy(sc, dbinfo);
        for (RegexPath regexPath : filtered) {
            // The regex "^/a" with replacement "/b" becomes "^/a\n/b". A website with no rules
            // yields an empty list.
            results.add(regexPath.getRegex() + "\n" + regexPath.getReplaceWith());
        }

        return results;
    }
}
