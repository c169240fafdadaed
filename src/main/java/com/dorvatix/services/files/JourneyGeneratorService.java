/*
 * Builds and reads per-session journey packages that pair recorded page HTML with patch data.
 * savePageView loads a page view and its session from the database, merges the stored HTML for
 * that page view with patch lines read through fileHandler, updates the session's journey flags,
 * and writes the result and the new package sizes back. The read methods (getJourney, getJSON,
 * getJourneyJSON, getHTMLData) return package content, with getJourneyJSON adding comments,
 * errors, behaviour and favourite data according to the caller's permissions. checkJourneyFile
 * appends any database page views missing from a stored journey and saves it again. The yyyy-MM-dd
 * day string from getDateFromSession keys every package path, and the size array from
 * getPackageSize is read with index 1 as raw size and index 0 as gzip size.
 */
package com.dorvatix.services.files;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.base.RoleUtills;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.files.HTMLStorageDAO;
import com.dorvatix.dao.files.entities.FileControl;
import com.dorvatix.dao.filtering.BehaviourDAO;
import com.dorvatix.dao.filtering.ChannelDAO;
import com.dorvatix.dao.filtering.ClassificationDAO;
import com.dorvatix.dao.filtering.CountryDAO;
import com.dorvatix.dao.filtering.ErrorViewDAO;
import com.dorvatix.dao.filtering.FormViewDAO;
import com.dorvatix.dao.filtering.IptableDAO;
import com.dorvatix.dao.filtering.JourneyCommentDAO;
import com.dorvatix.dao.filtering.JourneyFavoritesDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.MetricsPageviewDAO;
import com.dorvatix.dao.filtering.MetricsStatsLatestDAO;
import com.dorvatix.dao.filtering.PageDAO;
import com.dorvatix.dao.filtering.PageFragmentDAO;
import com.dorvatix.dao.filtering.PageQueryDAO;
import com.dorvatix.dao.filtering.PageTaxonomyDAO;
import com.dorvatix.dao.filtering.PageTitleDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.TaxonomyDAO;
import com.dorvatix.dao.filtering.entities.Classification;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.beans.BehaviourBean;
import com.dorvatix.services.files.beans.Favourite;
import com.dorvatix.services.files.beans.HTMLData;
import com.dorvatix.services.files.beans.JourneyData;
import com.dorvatix.services.files.beans.PageViewData;
import com.dorvatix.services.files.beans.PatchData;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class JourneyGeneratorService extends BeanWithAutowire {

    /**
     * Collaborators are filled by the base class's autowiring in the thread-id constructor. The
     * second constructor assigns fifteen of them directly and does not assign pageFragmentDAO,
     * pageQueryDAO, pageTitleDAO, behaviourDAO, metricsPageviewDAO, metricsStatsLatestDAO,
     * journeyCommentDAO, errorViewDAO or journeyFavoritesDAO.
     */
    @Autowired
    SessionDAO sessionDAO;
    @Autowired
    PageViewDAO pageViewDAO;
    @Autowired
    PageTaxonomyDAO pageTaxonomyDAO;
    @Autowired
    TaxonomyDAO taxonomyDAO;
    
    /**
     * Injected with the SERVICE autowire type rather than the default; read only in
     * setISPAndCompany to check whether the website has lead information enabled.
     */
    @Autowired(type = AutowiredType.SERVICE)
    AccountService accountService;
    
    @Autowired
    FormViewDAO formViewDAO;
    
    @Autowired
    PageDAO pageDAO;
    
    @Autowired
    CountryDAO countryDAO;
    
    @Autowired
    IptableDAO ipTableDAO;
    
    @Autowired
    ChannelDAO channelDAO;
    
    @Autowired
    LeadDAO leadDAO;
    
    @Autowired
    ClassificationDAO classificationDAO;
    
    @Autowired
    PageFragmentDAO pageFragmentDAO;
    
    @Autowired
    PageQueryDAO pageQueryDAO;
    
    @Autowired
    PageTitleDAO pageTitleDAO;
    
    /**
     * Injected with the FILES autowire type; it holds the per-session HTML storage that
     * removeSessionHTMLStorage and removeFileContent delete from.
     */
    @Autowired(type = AutowiredType.FILES)
    HTMLStorageDAO htmlStorageDAO;
    
    @Autowired(type = AutowiredType.SERVICE)
    FileHandler fileHandler;
    
    @Autowired
    SessionFiledataDAO sessionFiledataDAO;
    
    @Autowired
    BehaviourDAO behaviourDAO;
    
    @Autowired
    MetricsPageviewDAO metricsPageviewDAO;
    
    @Autowired
    MetricsStatsLatestDAO metricsStatsLatestDAO;
    
    @Autowired
    JourneyCommentDAO journeyCommentDAO;
    
    @Autowired
    ErrorViewDAO errorViewDAO;
    
    @Autowired
    JourneyFavoritesDAO journeyFavoritesDAO;
    
    private static final DILogger LOG = new DILogger(JourneyGeneratorService.class.getName());

    /**
     * The thread id is handed to the base class, which performs the autowiring of the annotated
     * fields.
     */
    public JourneyGeneratorService(Integer threadId) {
        super(threadId);
    }

    /**
     * Passes -1 as the thread id, since every collaborator this constructor needs arrives as an
     * argument.
     */
    public JourneyGeneratorService(SessionDAO sessionDAO, PageViewDAO pageViewDAO, PageTaxonomyDAO pageTaxonomyDAO, TaxonomyDAO taxonomyDAO, AccountService accountService, FormViewDAO formViewDAO, PageDAO pageDAO, CountryDAO countryDAO, IptableDAO ipTableDAO, ChannelDAO channelDAO, LeadDAO leadDAO, ClassificationDAO classificationDAO, HTMLStorageDAO filesDAO, FileHandler fileHandler, SessionFiledataDAO sessionFiledataDAO) {
        super(-1);
        this.sessionDAO = sessionDAO;
        this.pageViewDAO = pageViewDAO;
        this.pageTaxonomyDAO = pageTaxonomyDAO;
        this.taxonomyDAO = taxonomyDAO;
        this.accountService = accountService;
        this.formViewDAO = formViewDAO;
        this.pageDAO = pageDAO;
        this.countryDAO = countryDAO;
        this.ipTableDAO = ipTableDAO;
        this.channelDAO = channelDAO;
        this.leadDAO = leadDAO;
        this.classificationDAO = classificationDAO;
        this.htmlStorageDAO = filesDAO;
        this.fileHandler = fileHandler;
        this.sessionFiledataDAO = sessionFiledataDAO;
    }
    
    /**
     * Delegates with isWorking set to false.
     */
    public List<String> savePageView(Integer websiteId, long pageViewId, List<String> patchData, boolean encrypt, DBInfo dbInfo) throws JourneyGeneratorException {
        return savePageView(websiteId, pageViewId, patchData, encrypt, dbInfo, false);
    }

    /**
     * Remove session data.
     *
     * @param websiteId
     * @param sessionId
     * @throws DaoException 
     */
    public void removeSessionHTMLStorage(int websiteId, long sessionId) throws DaoException {
        // Deletes the whole session's stored HTML for the website, not a single page view's entry.
        htmlStorageDAO.deleteSessionStorage(websiteId, sessionId);
    }

    /**
     * Save page view data in mongo.
     *
     * @param websiteId
     * @param pageViewId
     * @param patchData
     * @param encrypt
     * @param dbInfo
     * @param isWorking
     * @return
     * @throws JourneyGeneratorException
     */
    public List<String> savePageView(Integer websiteId, long pageViewId, List<String> patchData, boolean encrypt, DBInfo dbInfo, boolean isWorking) throws JourneyGeneratorException {
        // Non-numeric tokens such as NaN and Infinity are accepted, so patches carrying them parse
        // instead of failing; the same mapper is reused for patches and for writing the package.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        // Slots 1 to 4 hold the elapsed milliseconds of the database read, HTML step, patch step
        // and package write; slot 0 is stamped here but left out of the log line.
        long[] times = new long[5];
        times[0] = Calendar.getInstance().getTimeInMillis();
        
        try {
            long start = Calendar.getInstance().getTimeInMillis();
            PageView pageView = pageViewDAO.get(pageViewId, dbInfo);
            List<String> list = new ArrayList<>();
            // When the page view is missing, nothing is read or written and an empty list is
            // returned after logging.
            if (pageView != null) {
                Session session = sessionDAO.get(pageView.getSessionid(), dbInfo);
                SessionFiledata sessionFiledata = sessionFiledataDAO.getById(pageView.getSessionid(), dbInfo);

                String date = getDateFromSession(session, dbInfo);

                addTime(times, 1, start);

                // The raw package size (index 1) is checked before any work. At or over the limit,
                // the HTML and patches are skipped and only the MAX_JOURNEY_SIZE flag is added,
                // but the session and file data are still saved below.
                if (fileHandler.getPackageSize(websiteId, date, session.getId())[1] < Settings.getMaxJourneySize()) {
                    start = Calendar.getInstance().getTimeInMillis();
                    HTMLData htmlData = handlePageViewHTML(websiteId, pageView, session, date, dbInfo);
                    addTime(times, 2, start);

                    start = Calendar.getInstance().getTimeInMillis();
                    // Fills list with every raw patch line read, which is what this method returns
                    // to its caller.
                    handlePageViewPatches(websiteId, session.getId(), patchData, list, htmlData, mapper);
                    addTime(times, 3, start);

                    start = Calendar.getInstance().getTimeInMillis();
                    // A session already marked finished is being reopened, so its file creation
                    // time is reset to now in whole seconds; for example 1234567 ms becomes 1234.
                    if (BinaryFlagsUtil.isFlagApplied(session.getJourneyflags(), JourneyFlags.FINISHED.getValue())) {
                        sessionFiledata.setCreationtime((int) (start / 1000));
                    }
                    // The flags are set in order: IN_PROGRESS is added, then FINISHED is removed.
                    // Together with status 1 and the NOT_STARTED post-process flag, this marks the
                    // journey as open again after new data arrived.
                    session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.IN_PROGRESS.getValue()));
                    session.setJourneyflags(BinaryFlagsUtil.substractFlagValue(session.getJourneyflags(), JourneyFlags.FINISHED.getValue()));
                    session.setStatus(1);
                    sessionFiledata.setPostprocessflag(PostProcessFlag.NOT_STARTED.getValue());

                    saveJourney(websiteId, date, session, sessionFiledata, pageView, htmlData, mapper, encrypt);

                    addTime(times, 4, start);
                } else {
                    session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.MAX_JOURNEY_SIZE.getValue()));
                }
                // Both the session and its file data are persisted in either branch, so the
                // size-limit flag is stored as well.
                sessionDAO.save(session, dbInfo);
                sessionFiledataDAO.saveOrUpdateEntity(sessionFiledata, sessionFiledata.getId(), dbInfo);

            } else {
                LOG.info("Error with pv " + pageViewId);
            }

            // Uses 0 as the session id in the log when the page view was not found.
            long sessionId = pageView != null ? pageView.getSessionid() : 0L;
            LOG.info(String.format("Processing times for session %d, pageview %d: Reading from MySQL: %d ms,  reading/manipulating HTML from Mongo: %d ms, reading/manipulating patches from Mongo: %d ms, writing information in tar file: %d ms", sessionId, pageViewId, times[1], times[2], times[3], times[4]));

            return list;
        } catch (Exception e) {
            // Every failure, including DAO errors and a null session or file data row, leaves as a
            // JourneyGeneratorException.
            throw new JourneyGeneratorException(e);
        }
    }

    /**
     * Computes the time it takes to process a certain stage.
     * 
     * @param times
     * @param slot
     * @param start 
     */
    private void addTime(long[] times, int slot, long start) {
        // Overwrites the slot with the milliseconds elapsed since start, so each slot holds only
        // the last measurement taken for it.
        times[slot] = Calendar.getInstance().getTimeInMillis() - start;
    }

    /**
     * Manipulates the first HTML part of the journey rendering. It updates the status of the session in order to specify that the session has now some playable content.
     * 
     * @param websiteId
     * @param pageView
     * @param session
     * @param date
     * @param dbInfo
     * @return
     * @throws JourneyGeneratorException 
     */
    private HTMLData handlePageViewHTML(int websiteId, PageView pageView, Session session, String date, DBInfo dbInfo) throws JourneyGeneratorException {
        // Starts from whatever HTML data is already stored in the package for this page view, or
        // an empty object when there is no package.
        HTMLData htmlData = getHTMLData(pageView, session, date, dbInfo);
        // Get the HTML
        if (htmlData.getH() == null || "".equals(htmlData.getH())) {
            // Only when no HTML is stored yet is the page view's own file, named by its id, read.
            // A non-blank result makes the session playable through both the IS_PLAYABLE flag and
            // the isPlayable field.
            try {
                String html = fileHandler.getFileContent("" + pageView.getId(), websiteId, session.getId());
                if (html != null && !"".equals(html.trim())) {
                    htmlData.setH(html);
                    session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.IS_PLAYABLE.getValue()));
                    session.setIsPlayable(1);
                }
            } catch (DaoException e) {
                throw new JourneyGeneratorException(e);
            }
        }
        return htmlData;
    }
    
    /**
     * Manipulates the second part of the journey rendering: patches.
     * 
     * @param websiteId
     * @param sessionId
     * @param patchData
     * @param list
     * @param htmlData
     * @param mapper
     * @throws JourneyGeneratorException 
     */
    private void handlePageViewPatches(int websiteId, long sessionId, List<String> patchData, List<String> list, HTMLData htmlData, ObjectMapper mapper) throws JourneyGeneratorException {
        // Get the patches data 
        if (patchData != null) {
            // Each name is read through fileHandler, and null or empty contents are skipped.
            for (String fileName : patchData) {
                try {
                    String fileContent = fileHandler.getFileContent(fileName, websiteId, sessionId);
                    if (fileContent != null && !"".equals(fileContent)) {
                        // Each newline-separated line is one batch of patches; lines of one
                        // character or less are ignored.
                        StringTokenizer tokenizer = new StringTokenizer(fileContent, "\n");
                        while (tokenizer.hasMoreTokens()) {
                            String content = tokenizer.nextToken();
                            if (content.length() > 1) {
                                // The raw line is kept before parsing, so it is returned even if
                                // none of its patches parse.
                                list.add(content);
                                // Ignore array and the first brackets
                                String patch = content.substring(content.indexOf("[") + 2, content.length() - 2);
                                String[] patches = patch.split("\\},\\{");
                                for (String patchPart : patches) {
                                    // Add { and }
                                    patchPart = "{" + patchPart + "}";
                                    try {
                                        htmlData.addPatch(mapper.readValue(patchPart, PatchData.class));
                                    } catch (JsonParseException e) {
                                        LOG.error("Error on patch parsing", e);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new JourneyGeneratorException(e);
                }
            }
        }
    }

    /**
     * *
     *
     * Save the session JSON file into mongodb. If the JSON file already exist,
     * exists mean that we are updating the json with modified data (most cases
     * last pageview data)
     *
     * @param websiteId
     * @param date
     * @param session
     * @param sessionFileData
     * @param pageView
     * @param htmlData
     * @param mapper
     * @throws JourneyGeneratorException
     * @throws IOException
     */
    private void saveJourney(int websiteId, String date, Session session, SessionFiledata sessionFileData, PageView pageView, HTMLData htmlData, ObjectMapper mapper, boolean encrypt) throws JourneyGeneratorException, IOException {
        // Writes the page view entry only when getH() is non-null or getX() is non-empty. Unlike
        // handlePageViewHTML, an empty string for getH() counts as present here.
        if (htmlData.getH() != null || !htmlData.getX().isEmpty()) {
            fileHandler.saveHTML(mapper.writeValueAsString(htmlData), websiteId, date, session, pageView, encrypt, false);
        }
        
        // If the session is favourite, we save the HTML adding it to the favourites folder
        if (session.getIsfavourite() == 1) {
            // Favourite sessions get a second copy written with the last argument true, the
            // favourites copy, in addition to the regular one.
            fileHandler.saveHTML(mapper.writeValueAsString(htmlData), websiteId, date, session, pageView, encrypt, true);
        }

        // Sizes are read again after the writes. They are stored only when both are positive, so a
        // zero reading keeps the previous rawsize and gzipsize.
        long[] sizes = fileHandler.getPackageSize(session.getWebsiteid(), date, session.getId());
        if (sizes[0] > 0 && sizes[1] > 0) {
            //Save session file size
            sessionFileData.setRawsize(sizes[1]);
            sessionFileData.setGzipsize(sizes[0]);
        }
    }

    public String getDateFromSession(Session session, DBInfo dbInfo) throws DaoException {
        // A new formatter is created on each call. sessionDAO.getDay turns the start time into a
        // Date, and that day string keys every package path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = sessionDAO.getDay(session.getStarttime(), dbInfo);
        return sdf.format(startDate);
    }

    /**
     * Get the session journey data object
     *
     * @param websiteId
     * @param session
     * @param date
     * @param dbInfo
     * @return JourneyData JourneyData object with the session specific
     * information
     * @throws BaseException
     */
    private JourneyData getJourneyData(Integer websiteId, Session session, String date, ObjectMapper mapper, boolean encrypt, DBInfo dbInfo) throws BaseException {
        IPTable ip = ipTableDAO.get(session.getIp(), dbInfo);
        Lead lead = leadDAO.get(session.getLeadid(), dbInfo);

        JourneyData journey;
        // A raw size of 0 means no package content exists yet, so the journey is built fresh from
        // database rows; otherwise it is read back from the package, which can yield null.
        if (fileHandler.getPackageSize(session.getWebsiteid(), date, session.getId())[1] == 0) {
            journey = new JourneyData();
            journey.setId(session.getId());
            journey.setIp(session.getIp());
            if (lead != null) {
                journey.setUserid(lead.getUserId());
            }
            journey.setScreenheight(session.getScreenresh());
            journey.setScreenwidth(session.getScreenresw());
            journey.setIpstring(ProcessorUtils.getIP(session.getIp()));
            journey.setStarttime(session.getStarttime());
            // Browser and OS names are dereferenced without a null check, unlike the language
            // lookup below.
            journey.setBrowser(classificationDAO.getById(session.getBrowser(), dbInfo).getName());
            journey.setOs(classificationDAO.getById(session.getOs(), dbInfo).getName());
            journey.setMobile(getMobile(session));
            journey.setChannelname(getChannelName(session, dbInfo));
            if (classificationDAO.getById(session.getLanguage(), dbInfo) != null) {
                journey.setLanguagecode(classificationDAO.getById(session.getLanguage(), dbInfo).getName());
                // Derives the display name of the stored language tag in the JVM default locale;
                // for example "fr" gives "French" in an English locale.
                journey.setLanguage(Locale.forLanguageTag(journey.getLanguagecode()).getDisplayLanguage());
            }
            Country country = countryDAO.get(session.getCountry(), dbInfo);
            if (country != null) {
                journey.setCountryname(country.getName());
            }
            // Without an IP table row, region and city become empty strings rather than staying
            // unset.
            journey.setRegion(ip != null ? ip.getRegion() : "");
            journey.setCity(ip != null ? ip.getCity() : "");
            journey.setLeadid(session.getLeadid());
            // ISP and company must be set before setContact, which reads both; setLocation runs
            // after country, region and city are filled.
            setISPAndCompany(journey, lead, ip, websiteId, dbInfo);
            setContact(journey);
            setLocation(journey);
            journey.setJourneyflags(session.getJourneyflags());
        } else {
                journey = getJourneyFromPackage(websiteId, date, session, encrypt, mapper);
        }

        return journey;
    }
    


    private String getChannelName(Session session, DBInfo dbInfo) throws DaoException {
        Classification channel = classificationDAO.getById(session.getChannel(), dbInfo);
        // Falls back to "Direct" when there is no referer or no matching channel classification.
        return session.getReferer() != null && channel != null ? channel.getName() : "Direct";
    }

    private String getMobile(Session session) {
        int mobile = session.getMobile();
        // Maps 2 to Tablet and 1 to Mobile; any other value, including 0 or negatives, is Desktop.
        return mobile == 2 ? "Tablet" : mobile == 1 ? "Mobile" : "Desktop";
    }

    private JourneyData getJourneyFromPackage(int websiteId, String date, Session session, boolean encrypt, ObjectMapper mapper) throws JourneyGeneratorException {
        // Reads the package as written, decrypting according to encrypt, before parsing it into
        // the journey.
        String packageJson = fileHandler.getPackage(websiteId, date, session.getId(), encrypt);
        JourneyData journey;
        try {
            // An EOFException means the package exists but holds no data yet, so null is returned;
            // any other I/O failure is wrapped.
            journey = mapper.readValue(packageJson, JourneyData.class);
        } catch (EOFException eof) {

            // The method is being called at particular moment (Package was created but no data was inserted)
            journey = null;
        } catch (IOException ex) {
            throw new JourneyGeneratorException(ex);
        }
        return journey;
    }

    // <editor-fold defaultstate="collapsed" desc="Journey Getters/Setters methods">
    private void setContact(JourneyData journey) {
        String contact = journey.getIpstring();
        if ("0.0.0.0".equals(contact)) {
            contact = "Anonymous";
        } else {
            if (!"".equals(journey.getIspname())) {
                contact = journey.getIspname();
            }
            // Relies on setISPAndCompany having set the ISP name in each branch before this runs.
            if (!"".equals(journey.getCompanyname()) && !journey.getIspname().equals(journey.getCompanyname())) {
                contact = journey.getCompanyname();
            }
        }
        journey.setContact(contact);
    }

    private void setLocation(JourneyData journey) {
        // Builds "city, region, country" from the country outward. A region of "Unknown" is left
        // out, and the city is left out when it is "Unknown", null, or equal to the region; for
        // example city Paris and region Paris give "Paris, France".
        String location = journey.getCountryname();
        if (!"Unknown".equals(journey.getRegion())) {
            location = journey.getRegion() + ", " + location;
        }
        if (!"Unknown".equals(journey.getCity()) && journey.getCity() != null && !journey.getCity().equals(journey.getRegion())) {
            location = journey.getCity() + ", " + location;
        }
        journey.setLocation(location);
    }

    private void setISPAndCompany(JourneyData journey, Lead lead, IPTable ip, int websiteId, DBInfo dbInfo) throws DaoException {
        // If the site have LeadIP integration enabled then we can add Company and ISP
        if (accountService.getPropertyFromFullList(websiteId).isLeadInfo()) {
            if (lead != null && classificationDAO.getById(lead.getCompany(), dbInfo) != null) {
                // A company id of 0 yields an empty name even when a classification row exists for
                // it.
                journey.setCompanyname(lead.getCompany() !=0 ? classificationDAO.getById(lead.getCompany(), dbInfo).getName():"");
            } else {
                journey.setCompanyname("");
            }
            if (ip != null && ip.getIsp() != null && classificationDAO.getById(ip.getIsp(), dbInfo) != null) {
                // Same rule as the company name: an ISP id of 0 yields an empty name.
                journey.setIspname(ip.getIsp() !=0 ? classificationDAO.getById(ip.getIsp(), dbInfo).getName():"");
            } else {
                journey.setIspname("");
            }

        } else {
            // We need to blank the ISP and company fields
            journey.setCompanyname("");
            journey.setIspname("");
        }
    }

    public JourneyData getJourney(int websiteId, Session session, DBInfo dbInfo) throws JourneyGeneratorException {
        ObjectMapper mapper = new ObjectMapper();
        // Non-numeric tokens are allowed so stored packages with NaN or Infinity still parse.
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        try {
            String date = getDateFromSession(session, dbInfo);
            // Returns null when the raw package size is at or over the limit, which
            // checkJourneyFile treats as nothing to update; below it, the package is read
            // unencrypted.
            if (fileHandler.getPackageSize(websiteId, date, session.getId())[1] < Settings.getMaxJourneySize()) {
                String json = fileHandler.getPackage(websiteId, getDateFromSession(session, dbInfo), session.getId(), false);
                return mapper.readValue(json, JourneyData.class);
            }
            return null;
        } catch (Exception ex) {
            throw new JourneyGeneratorException(ex);
        }
    }

    public HTMLData getHTMLData(PageView pageView, Session session, String date, DBInfo dbInfo) throws JourneyGeneratorException {

        try {
            // Delegates to the path-based overload. An empty result means no package file exists,
            // and an empty HTMLData is returned, so callers never receive null from this branch.
            String json = getHTMLData(session.getWebsiteid(), session.getId(), date, pageView.getId());
            if (!"".equals(json)) {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
                return mapper.readValue(json, HTMLData.class);
            } else {
                HTMLData htmlData = new HTMLData();
                // We return the json data with no patches
                return htmlData;
            }
        } catch (IOException e) {
            throw new JourneyGeneratorException(e);
        }
    }

    public String getHTMLData(int websiteId, long sessionId, String date, long pageViewId) throws JourneyGeneratorException {
        try {

            // For website 7 and session 42 the file is <journeys path>/7/package/<date>/42.tar.gz.
            // The page view id selects which entry's content is returned from that archive.
            String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator + "package" + File.separator + date;
            File file = new File(packageDir + File.separator + sessionId + ".tar.gz");

            if (!file.exists()) {
                return "";
            } else {
                return fileHandler.getGZIPTarStringContent(sessionId, file, pageViewId);
            }
        } catch (Exception e) {
            throw new JourneyGeneratorException(e);
        }
    }

    private PageViewData generatePageviewData(PageView pageView, Session session, JourneyData journey, DBInfo dbInfo) throws DaoException {
        // The page row supplies host name and path below, and is dereferenced without a null
        // check.
        Page page = pageDAO.get(pageView.getPageid(), dbInfo);

        PageViewData pvData = null;
        for (PageViewData pv : journey.getPages()) {
            // Compares primitive values, since Long objects above the small-value cache would not
            // match by identity; an existing entry is updated in place, otherwise a new one is
            // created.
            if (pv.getId().longValue() == pageView.getId().longValue()) {
                pvData = pv;
                break;
            }
        }

        if (pvData == null) {
            pvData = new PageViewData();
            pvData.setId(pageView.getId());
        }

        pvData.setT(pageView.getStarttime());
        pvData.setC(pageView.getConnTime());
        pvData.setD(pageView.getDownTime());
        pvData.setR(pageView.getRendTime());
        pvData.setW(pageView.getWaitTime());
        // Clamps the fire time between conn time and wait time. With conn 100, fire 300 and wait
        // 250 the value is max(100, 250) = 250; with fire 50 it is max(100, 50) = 100.
        pvData.setF(Math.max(pageView.getConnTime(), Math.min(pageView.getFireTime(), pageView.getWaitTime())));
        pvData.setFo(pageView.getFocusTime());
        // Duration is end time minus start time, in whatever units both fields use.
        pvData.setDu(pageView.getEndtime() - pageView.getStarttime());
        pvData.setVw(session.getViewportw());
        pvData.setVh(session.getViewporth());
        pvData.setNt(pageView.getNavType());
        // Title, fragment and query are looked up only for positive ids. A missing title becomes
        // "", while a missing fragment or query leaves the field as it was.
        if (pageView.getTitleId() > 0) {
            pvData.setPt(pageTitleDAO.getById(pageView.getTitleId(), dbInfo).getTitle());
        } else {
            pvData.setPt("");
        }
        pvData.setM(pageView.getMethod());
        pvData.setPh(page.getHostName());
        pvData.setPp(page.getPagePath());
        if (pageView.getFragmentId() > 0) {
            pvData.setPf(pageFragmentDAO.getById(pageView.getFragmentId(), dbInfo).getFragment());
        }
        if (pageView.getQueryId() > 0) {
            pvData.setPq(pageQueryDAO.getById(pageView.getQueryId(), dbInfo).getQuery());
        }
        pvData.setPr(RoleUtills.getPageRoleName(pageView.getPagerole()));
        // Stores 1 when the session has any form views for this page view, else 0.
        pvData.setHf(formViewDAO.getFormViews(session.getId(), pageView.getId(), dbInfo).isEmpty() ? 0 : 1);
        pvData.setJe(pageView.getJourneyError());
        pvData.setJf(pageView.getJourneyflags());

        return pvData;
    }

    // </editor-fold>
    /**
     * Get the journey JSON for listing. Needed by some permissions regarding to
     * the visibility of certain information (behaviours and comments)
     *
     * @param websiteId
     * @param session
     * @param canSeeComments
     * @param canSeeErrors
     * @param canSeeBehaviour
     * @param favMax
     * @param userId
     * @param dbInfo
     * @return JourneyJSON
     * @throws JourneyGeneratorException
     */
    public String getJourneyJSON(int websiteId, Session session, boolean canSeeComments, boolean canSeeErrors, boolean canSeeBehaviour, int favMax, int userId, DBInfo dbInfo) throws JourneyGeneratorException {
        try {
            String date = getDateFromSession(session, dbInfo);
            // The favourite flag tells fileHandler whether to read the session's favourites copy
            // of the journey.
            JourneyData journey = fileHandler.getJourneyJSON(session.getId(), websiteId, session.getIsfavourite() == 1, date, dbInfo);

            // Adding comments when available
            if (canSeeComments) {
                journey.setComments(journeyCommentDAO.getSessionComments(session.getId(), dbInfo));
            }
            // Adding error when available
            if (canSeeErrors) {
                journey.setJserrors(errorViewDAO.getSessionErrors(session.getId(), dbInfo));
            }
            // Adding session behaviour when available
            if (canSeeBehaviour && BinaryFlagsUtil.isFlagApplied(session.getJourneyflags(), JourneyFlags.FINISHED.getValue())) {
                BehaviourBean behaviour = new BehaviourBean(behaviourDAO.getSessionBehaviours(session.getId(), userId, dbInfo),
                        metricsPageviewDAO.getSessionAvg(session.getId(), dbInfo), metricsStatsLatestDAO.getByWebsiteId(websiteId, dbInfo));
                journey.setBehaviour(behaviour);
            }
            ObjectMapper mapper = new ObjectMapper();
            
            // Adding favourite data
            Favourite fav = new Favourite(journeyFavoritesDAO.getSessionFavourite(session.getId(), dbInfo));
            // Favouriting is allowed only while the account-wide favourite count is below favMax;
            // for example favMax 10 with 10 existing gives false.
            fav.setCanFavourite(favMax > journeyFavoritesDAO.countFavourite(dbInfo));
            journey.setFavData(fav);
            
            mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
            return mapper.writeValueAsString(journey);
        } catch (Exception ex) {
            throw new JourneyGeneratorException(ex);
        }
    }

    /**
     * Get the journey content
     *
     * @param websiteId
     * @param session
     * @param dbInfo
     * @return
     * @throws JourneyGeneratorException
     */
    public String getJSON(int websiteId, Session session, DBInfo dbInfo) throws JourneyGeneratorException {
        try {
            String date = getDateFromSession(session, dbInfo);
            // Returns the raw package text read unencrypted, with no size-limit check, unlike
            // getJourney.
            return fileHandler.getPackage(websiteId, date, session.getId(), false);

        } catch (Exception ex) {
            throw new JourneyGeneratorException(ex);
        }
    }

    /**
     * Move the file to the website's "done" directory under the given name.
     *
     * @param file
     * @param websiteId
     * @param name
     */
    public void discardFile(File file, int websiteId, String name) {
        // mkdir creates only the last directory, so the website's journeys directory must already
        // exist.
        File dir = new File(Settings.getJourneysPath() + "/" + websiteId + "/done");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A missing source file is ignored and nothing is moved; an existing file with the same
        // name in "done" is not checked first.
        if (file.exists()) {
            file.renameTo(new File(Settings.getJourneysPath() + "/" + websiteId + "/done/" + name));
        }
    }
    
    /**
     * Iterate through the pageviews and populate the JourneyData object with the missing ones.
     * 
     * @param sessionId
     * @param dbInfo
     * @throws BaseException
     * @throws IOException 
     */
    public void checkJourneyFile(long sessionId, DBInfo dbInfo) throws BaseException, IOException{
        Session session = sessionDAO.get(sessionId, dbInfo);
        List<PageView> pageViews = pageViewDAO.getPageViewsInSession(sessionId, dbInfo);
        
        // At or over the size limit getJourney returns null, and nothing is added: savePackage
        // would drop it.
        JourneyData journey = getJourney(session.getWebsiteid(), session, dbInfo);
        if (journey == null)
            return;
        
        // Collects ids already present in the stored journey; List.contains compares Long values
        // with equals, so boxed ids match by value.
        List<PageViewData> data = journey.getPages();
        List<Long> ids = new ArrayList<>();
        
        for(PageViewData pageViewData :data){
            ids.add(pageViewData.getId());
        }
        
        for(PageView pv: pageViews){
            if(!ids.contains(pv.getId())){
                // Add new pageview
                PageViewData pvData = generatePageviewData(pv, session, journey, dbInfo);
                journey.addPage(pvData); 
            }
        }
        
        /*Save again the journey */
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
        // Rewritten unencrypted with both trailing flags false, under the date recomputed from the
        // session.
        fileHandler.savePackage(mapper.writeValueAsString(journey), session.getWebsiteid(), getDateFromSession(session, dbInfo), session, false, false);
    }
    
    /**
     * Remove first pageview HTML content stored in a tar file.
     * 
     * @param file
     * @param websiteId
     * @param sessionId 
     */
    private void removeFileContent(FileControl file, int websiteId, long sessionId){
        // Deletes the single named entry from the session's HTML storage rather than the whole
        // session's storage.
        htmlStorageDAO.deleteFile(websiteId, sessionId, file.getFile());
    }

    private String extractFirstPatch(String content) {
        
        // Uses the same stripping and "},{" split as handlePageViewPatches, then returns on the
        // first pass: the first patch, wrapped in braces and cut at the first "][". For example,
        // [{"a":1},{"b":2}] gives {"a":1}.
        String patch = content.substring(content.indexOf("[") + 2, content.length() - 2);
        String[] patches = patch.split("\\},\\{");
        for (String p : patches) {
            p = "{"+p+"}";
            String[] tokens = p.split("\\]\\[");
            for (String token :tokens){
                return token;
            }
        }
        return null;
    }
}
