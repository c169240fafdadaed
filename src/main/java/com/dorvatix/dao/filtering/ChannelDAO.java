/*
 * Classifies where a visit came from. An empty referer gives the "Direct" channel. Otherwise every
 * stored channel is loaded and its newline-separated regex entries are tried in turn, and the
 * first channel with a matching entry is returned, with a search keyword taken from the query
 * parameter that the entry names. getChannelWithSearchPosition then adds a result position, read
 * from the cd or num parameter, for the two Google channels.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.Channel;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelDAO extends GenericFilterDAO<Channel> {

    public ChannelDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<Channel> getGenericClass() {
        return Channel.class;
    }

    public Channel get(Integer id, DBInfo c) throws DaoException {
        return this.getById(id, c);
    }

    /**
     * Returns the Channel matching pageHost, pageUrl and referer, with its search position set.
     *
     * @param pageHost
     * @param pageUrl
     * @param referer
     * @return
     * @throws DaoException
     */
    public Channel getChannelWithSearchPosition(String pageHost, String pageUrl, String referer, DBInfo c) throws DaoException {
        try {
            int searchPosition = 0;
            Channel result = this.getChannel(pageHost, pageUrl, referer, c);

            if ("Google".equals(result.getName()) || "Google PPC".equals(result.getName())) {
                Pattern positionPattern = Pattern.compile("^.*[\\?&](cd|num)=([0-9]+).*$");
                Matcher positionMatcher = positionPattern.matcher(referer);
                if (positionMatcher.matches()) {
                    searchPosition = ProcessorUtils.parseInt(positionMatcher.group(2));
                }
            }

            result.setSearchPosition(searchPosition);
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Iterates the channels and returns the first one whose regex matches
     *
     * @param pageHost
     * @param pageUrl
     * @param referer
     * @return
     * @throws UnsupportedEncodingException
     */
    private Channel getChannel(String pageHost, String pageUrl, String referer, DBInfo c) throws UnsupportedEncodingException, DaoException {
        // This fallback is returned when no channel matches: name "Referer" and an empty type.
        Channel result = new Channel();
        result.setType("");

        if (!"".equals(referer)) {
            result.setName("Referer");

            Channel ch;
            SearchCriteria criteria = new SearchCriteria();
            // Empty criteria load every channel, so the order filterBy returns decides which
            // channel wins when several match.
            List<Channel> results = this.filterBy(criteria, c);
            for (Iterator i = results.iterator(); i.hasNext();) {
                ch = (Channel) i.next();

                boolean breakListLoop = false;
                String rgxString = ch.getRgx();
                if (!"".equals(rgxString)) {
                    // Each line of the rgx field is one entry of the form "pattern
                    // [keywordParam]", split on a single space.
                    String[] rgxArray = rgxString.split("\\n");
                    for (String rgxEntry : rgxArray) {
                        String[] rgxParts = rgxEntry.split(" ");
                        String stringToMatch;

                        String rgx = getRgx(rgxEntry, rgxParts);

                        if (rgx.contains(pageHost) || rgx.contains(pageHost.replace(".", "\\."))) {
                            stringToMatch = pageUrl;
                        } else {
                            stringToMatch = "http://" + referer;
                        }

                        if (stringToMatch.matches(rgx)) {
                            result = ch;

                            String keyWord = checkRegex(rgxEntry, pageHost, pageUrl, referer);
                            if (!"".equals(keyWord)) {
                                result.setKeyword(keyWord);
                            }
                            // Only the channel loop stops here; later entries of the same channel
                            // are still tried and can replace the keyword.
                            breakListLoop = true;
                        }
                    }
                }

                if (breakListLoop) {
                    break;
                }
            }
        } else {
            result.setName("Direct");
        }

        return result;
    }

    private String checkRegex(String rgxEntry, String pageHost, String pageUrl, String referer) throws UnsupportedEncodingException {
        String keyword = "";
        String[] rgxParts = rgxEntry.split(" ");
        String rgx = getRgx(rgxEntry, rgxParts);
        String stringToMatch;
        if (rgx.contains(pageHost) || rgx.contains(pageHost.replace(".", "\\."))) {
            stringToMatch = pageUrl;
        } else {
            stringToMatch = referer;
        }

        if (rgxParts.length > 1 && !"".equals(rgxParts[1])) {
            // The parameter name is inserted without quoting, so any regex characters in it act as
            // regex syntax.
            Pattern keywordPattern = Pattern.compile("^.*[\\?&]" + rgxParts[1] + "=([^&]+).*$");
            Matcher keywordMatcher = keywordPattern.matcher(stringToMatch);
            if (keywordMatcher.matches()) {
                keyword = URLDecoder.decode(keywordMatcher.group(1), "UTF-8");
            }
        }
        return keyword;
    }

    private String getRgx(String rgxEntry, String[] rgxParts) {
        String rgx;
        if (rgxEntry.startsWith("^")) {
            rgx = rgxParts[0];
        } else if (rgxEntry.startsWith("http")) {
            rgx = "^" + Pattern.quote(rgxParts[0]) + ".*$";
        } else {
            rgx = "^https?://([^/]+\\.)?" + Pattern.quote(rgxParts[0]) + ".*$";
        }
        return rgx;
    }
}
