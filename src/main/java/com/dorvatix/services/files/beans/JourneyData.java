/*
 * Holds one journey: browser, screen and location fields, its pages, the jserrors and comments
 * lists, a BehaviourBean and favourite data. Jackson writes it and leaves null fields out. Pages
 * go through addPage, which replaces any page with the same id and then re-sorts, and getPage
 * looks a page up by id. orderPages re-sorts when the list was changed some other way. The two
 * constructors set up different state, so which one built the object decides which lists exist.
 */
package com.dorvatix.services.files.beans;

import com.dorvatix.dao.filtering.beans.ErrorBean;
import com.dorvatix.dao.filtering.entities.JourneyComment;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JourneyData implements Serializable
{
    private long id;
    private long ip;
    private String sessionId;
    private long screenwidth;
    private long screenheight;
    private int starttime;
    private String browser;
    private String os;
    private String channelname;
    private String mobile;
    private String languagecode;
    private String countryname;
    private String region;
    private String city;
    private int leadid;
    private int hasHTML;
    private int journeyflags;
    private String userid;

    private String language;
    
    private String contact;
    private String location;
    private String companyname;
    private String isp;
    private String ispname;
    private String ipstring;

    private List<PageViewData> pages;
    private List<ErrorBean> jserrors;
    private List<JourneyComment> comments;

    private BehaviourBean behaviour;
    
    private Favourite favData;

    /**
     * v is 3 after either constructor, since field initializers run before the constructor body.
     * Primitive fields such as id and leadid default to 0, and Jackson always writes them.
     */
    private int v = 3;

    /**
     * Creates the empty lists and an empty BehaviourBean, so pages can be added at once with
     * addPage.
     */
    public JourneyData()
    {
        pages = new ArrayList<>();
        comments = new ArrayList<>();
        jserrors = new ArrayList<>();
        behaviour = new BehaviourBean();
    }

    /**
     * Reads only id and ip from the JSON text; getLong throws JSONException if either key is
     * missing or cannot be read as a long. The lists, behaviour and favData stay null under this
     * constructor.
     */
    public JourneyData(String jsonContent)
    {
        JSONObject json = new JSONObject(jsonContent);
        id = json.getLong("id");
        ip = json.getLong("ip");
    }

    /**
     * Returns the live list, not a copy. A page added to it directly skips the duplicate check and
     * the sort, so call orderPages afterwards.
     */
    public List<PageViewData> getPages()
    {
        return pages;
    }

    /**
     * Keeps page ids unique: a page whose id matches an existing one replaces it instead of adding
     * a second entry, and the list is then sorted by PageViewData's own ordering. Adding id 7
     * twice leaves one page with id 7, the later one.
     */
    public void addPage(PageViewData page)
    {
        // check for pageview existence
        for (PageViewData pv : pages)
        {
            // The boxed ids are compared as long values, since == on the boxed objects would test
            // identity.
            if (pv.getId().longValue() == page.getId().longValue())
            {
                pages.remove(pv);
                // Breaking right after the remove stops the for-each before its iterator can throw
                // ConcurrentModificationException. At most one page can match while pages are only
                // added through addPage.
                break;
            }
        }
        pages.add(page);
        Collections.sort(pages);
    }

    /**
     * Scans the list and returns the first page with the given id, or null when none has it.
     */
    public PageViewData getPage(long pageViewId)
    {
        for (PageViewData pv : pages)
        {
            if (pv.getId().longValue() == pageViewId)
            {
                return pv;
            }
        }
        return null;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public long getIp()
    {
        return ip;
    }

    public void setIp(long ip)
    {
        this.ip = ip;
    }

    public int getStarttime()
    {
        return starttime;
    }

    public void setStarttime(int starttime)
    {
        this.starttime = starttime;
    }

    public String getBrowser()
    {
        return browser;
    }

    public void setBrowser(String browser)
    {
        this.browser = browser;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public int getLeadid()
    {
        return leadid;
    }

    public void setLeadid(int leadid)
    {
        this.leadid = leadid;
    }

    public String getCompanyname()
    {
        return companyname;
    }

    public void setCompanyname(String companyname)
    {
        this.companyname = companyname;
    }

    public String getIspname()
    {
        return ispname;
    }

    public void setIspname(String ispname)
    {
        this.ispname = ispname;
    }

    public String getIsp()
    {
        return isp;
    }

    public void setIsp(String isp)
    {
        this.isp = isp;
    }

    public String getOs()
    {
        return os;
    }

    public void setOs(String os)
    {
        this.os = os;
    }

    public String getChannelname()
    {
        return channelname;
    }

    public void setChannelname(String channelname)
    {
        this.channelname = channelname;
    }

    public String getLanguagecode()
    {
        return languagecode;
    }

    public void setLanguagecode(String languagecode)
    {
        this.languagecode = languagecode;
    }

    public String getCountryname()
    {
        return countryname;
    }

    public void setCountryname(String countryname)
    {
        this.countryname = countryname;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getContact()
    {
        return contact;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getIpstring()
    {
        return ipstring;
    }

    public void setIpstring(String ipstring)
    {
        this.ipstring = ipstring;
    }

    public int getHasHTML()
    {
        return hasHTML;
    }

    public void setHasHTML(int hasHTML)
    {
        this.hasHTML = hasHTML;
    }

    public int getJourneyflags()
    {
        return journeyflags;
    }

    public void setJourneyflags(int journeyflags)
    {
        this.journeyflags = journeyflags;
    }

    public int getV()
    {
        return v;
    }

    public void setV(int v)
    {
        this.v = v;
    }

    public long getScreenwidth()
    {
        return screenwidth;
    }

    public void setScreenwidth(long screenwidth)
    {
        this.screenwidth = screenwidth;
    }

    public long getScreenheight()
    {
        return screenheight;
    }

    public void setScreenheight(long screenheight)
    {
        this.screenheight = screenheight;
    }

    public List<ErrorBean> getJserrors()
    {
        return jserrors;
    }

    public void setJserrors(List<ErrorBean> jserrors)
    {
        this.jserrors = jserrors;
    }

    public List<JourneyComment> getComments() 
    {
        return comments;
    }

    public void setComments(List<JourneyComment> comments) 
    {
        this.comments = comments;
    }

    public BehaviourBean getBehaviour() 
    {
        return behaviour;
    }

    public void setBehaviour(BehaviourBean behaviour) 
    {
        this.behaviour = behaviour;
    }
    
    public Favourite getFavData() 
    {
        return favData;
    }

    public void setFavData(Favourite favData) 
    {
        this.favData = favData;
    }

    /**
     * Restores the sorted order after pages were added to the list from getPages directly.
     */
    public void orderPages()
    {
        Collections.sort(pages);
    }
}
