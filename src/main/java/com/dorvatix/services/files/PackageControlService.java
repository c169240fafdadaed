/*
 * Builds per-session journey packages from queued file-control rows. getFiles groups the pending
 * rows by session into PackageControl objects. process then loads each page view's HTML snapshot
 * and patch files, merges them into HTMLData, appends the results to the session's gzipped tar and
 * updates the session's flags and size record. Each file consumed is marked finished in the
 * control table through packageCreationControlDAO, and cleanUp, markFileInUse and
 * removeFinishedFiles act on that same table. The date string from getDateFromSession names the
 * package directory, and the same value is used for reading, size checks and writing.
 */
package com.dorvatix.services.files;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.BinaryFlagsUtil;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.files.PackageCreationControlDAO;
import com.dorvatix.dao.files.entities.FileControl;
import com.dorvatix.dao.files.entities.PackageControl;
import com.dorvatix.dao.files.entities.PackageCreationControl;
import com.dorvatix.dao.files.entities.PageViewFiles;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.FileStatus;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.enums.PostProcessFlag;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.files.beans.ContentPageView;
import com.dorvatix.services.files.beans.HTMLData;
import com.dorvatix.services.files.beans.PatchData;
import com.dorvatix.services.filtering.FilteringException;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PackageControlService extends BeanWithAutowire {
	
	@Autowired(type = AutowiredType.FILES)
	PackageCreationControlDAO packageCreationControlDAO;
	
	@Autowired
	SessionDAO sessionDAO;
	
	@Autowired
	SessionFiledataDAO sessionFiledataDAO;
	
	@Autowired
	PageViewDAO pageViewDAO;
	
	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;
	
	@Autowired(type = AutowiredType.SERVICE)
	FileTransferService fileTransferService;
	
	/**
	 * Not annotated, so it is set only through the constructors; process uses it to resolve the
	 * account, and from it the database info, for a website id.
	 */
	AccountService accountService;
	
	private static final DILogger LOG = new DILogger(PackageControlService.class.getName());
	
	/**
	 * Sets only the thread id and account service; the annotated collaborator fields are not
	 * assigned here.
	 */
	public PackageControlService(final Integer threadId, final AccountService accountService) {
		super(threadId);
		this.accountService = accountService;
	}
	
	/**
	 * Assigns every collaborator explicitly instead of relying on the annotated fields.
	 */
	public PackageControlService(final Integer threadId,
			PackageCreationControlDAO packageCreationControlDAO,
			SessionDAO sessionDAO,
			SessionFiledataDAO sessionFiledataDAO,
			PageViewDAO pageViewDAO,
			FileHandler fileHandler,
			FileTransferService fileTransferService,
			final AccountService accountService) {
		super(threadId);
		this.packageCreationControlDAO = packageCreationControlDAO;
		this.sessionDAO = sessionDAO;
		this.sessionFiledataDAO = sessionFiledataDAO;
		this.pageViewDAO = pageViewDAO;
		this.fileHandler = fileHandler;
		this.fileTransferService = fileTransferService;
		this.accountService = accountService;
	}
	
	public List<PackageControl> getFiles(final int availableSpace, final DBInfo c) throws DaoException{
		// The DAO returns rows keyed by session id, limited by availableSpace and ordered
		// according to Settings.isFilesReverseOrder().
		Map<Long, List<PackageCreationControl>> map = packageCreationControlDAO.getFiles(availableSpace, Settings.isFilesReverseOrder(), c);
		List<PackageControl> result = new ArrayList<>();
		for (Long sessionId:map.keySet()) {
			PackageControl control = new PackageControl();
			control.setSessionId(sessionId);
			// Each row becomes its own PageViewFiles holding a single file, so a page view with
			// two rows is added twice; the website id is overwritten per row, leaving the last
			// row's value.
			for(PackageCreationControl pv: map.get(sessionId)) {
				FileControl file = new FileControl();
				control.setWebsiteId(pv.getId().getWebsiteid());
				file.setFile(pv.getId().getFileName());
				file.setStatus(FileStatus.getStatus(pv.getStatus()));
				PageViewFiles pageView = new PageViewFiles();
				pageView.setPageViewId(pv.getId().getPageviewid());
				pageView.addFile(file);
				control.addPageView(pageView);
			}
			result.add(control);
		}
		return result;
	}
	
	/**
	 * Failures are logged and swallowed so the caller's loop continues even if moving old files
	 * back to waiting fails.
	 */
	public void cleanUp(final DBInfo c) {
		try {
			packageCreationControlDAO.moveFilesToWaiting(c);
		} catch (Exception e) {
			LOG.severe("Error on old files cleanup",e);
		}
	}
	
	public void markFileInUse(long sessionId, long pageViewId, int websiteId, String file, final DBInfo c) throws DaoException {
		packageCreationControlDAO.markInProgress(file, sessionId, pageViewId, websiteId, c);
	}

	/**
	 * Any JourneyGeneratorException other than an EOF case propagates and aborts the whole
	 * control, leaving the tar, session and file data unsaved for that call.
	 */
	public void process(PackageControl control, final Connection conn) throws DaoException, JourneyGeneratorException, FilteringException {
		List<ContentPageView> htmlDatas = new ArrayList<>();
		AccountInfo account = accountService.getAccountFromFullList(control.getWebsiteId());
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
		// With no account for the website id the control is skipped without any write or error.
		if (account != null) {
			DBInfo c = account.generateDBInfo();
			c.setConnection(conn);
			c.setWebsiteId(control.getWebsiteId());
			Session session = sessionDAO.get(control.getSessionId(), c);
			SessionFiledata sessionFiledata = sessionFiledataDAO.getById(control.getSessionId(), c);
			// Resolved once per session, so every page view of this control reads and writes under
			// the same package directory.
			String date = getDateFromSession(session, c);

			for (PageViewFiles pv:control.getPageViews()) {
				PageView pageView = pageViewDAO.get(pv.getPageViewId(), c);
				if (pageView != null) {
					// Index 1 of the package size is the raw size (see saveJourney); it is read
					// before this batch is added to the tar, so the limit check ignores page views
					// already collected in htmlDatas.
					if (fileHandler.getPackageSize(control.getWebsiteId(), date, session.getId())[1] < Settings.getMaxJourneySize()) {
						try {
							HTMLData htmlData = getHTMLData(pageView,pv, session, date, c);
							List<String> patches = pv.getPatches();
							for (String patch:patches) {
								savePatch(patch, htmlData, mapper, account, control.getWebsiteId(), pageView.getId(), session.getId(), c);
							}

							//checking if we are rewriting journey 
							if (sessionFiledata != null && BinaryFlagsUtil.isFlagApplied(session.getJourneyflags(), JourneyFlags.FINISHED.getValue())) {
								// Creation time is reset to the current epoch seconds, truncated
								// to int, when a finished journey is being rebuilt.
								sessionFiledata.setCreationtime((int)(Calendar.getInstance().getTimeInMillis() / 1000));
							}
							
							// The session is switched to in progress by adding IN_PROGRESS and
							// clearing FINISHED; the status is set to 1 alongside.
							session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.IN_PROGRESS.getValue()));
							session.setJourneyflags(BinaryFlagsUtil.substractFlagValue(session.getJourneyflags(), JourneyFlags.FINISHED.getValue()));
							session.setStatus(1);
							if (sessionFiledata != null) {
								sessionFiledata.setPostprocessflag(PostProcessFlag.NOT_STARTED.getValue());
							} else {
								//creating session filedata entity
								sessionFiledata = new SessionFiledata(Long.valueOf(control.getSessionId()));
								sessionFiledata.setPostprocessflag(PostProcessFlag.NOT_STARTED.getValue());
								// A new file data row is written at once with a null id, then
								// saved again with its id after the tar is written so the sizes
								// land on it.
								sessionFiledataDAO.saveOrUpdateEntity(sessionFiledata, null, c);
							}
							htmlDatas.add(new ContentPageView(pv.getPageViewId(), htmlData));
						} catch (JourneyGeneratorException ex) {
							// A corrupted source file is marked finished so processing moves on to
							// the next page view instead of rethrowing.
							if(ex.getFullMessage().contains("EOFException")) {
								//the file is broken, so this page view is marked as finished
								LOG.forceLog("EOF Exception, file is corrupted, will finish this pv");
								packageCreationControlDAO.markAsFinished(pv.getHTML(), session.getId(), pageView.getId(), session.getWebsiteid(), c);
							} else {
								throw ex;
							}
						}
					} else {
						// Once the raw package size reaches the limit, the remaining page views
						// are not read; only this flag is recorded on the session.
						session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.MAX_JOURNEY_SIZE.getValue()));
					}
				}
			}
			// The tar is written first so the sizes read back include these page views. The
			// session and file data are persisted only after that. A session with no file data
			// row and no page view written here still has none.
			saveJourney(control.getWebsiteId(), date, session, sessionFiledata, htmlDatas);
			sessionDAO.save(session, c);
			if (sessionFiledata != null)
				sessionFiledataDAO.saveOrUpdateEntity(sessionFiledata, sessionFiledata.getId(), c);
		}
	}
	
	/**
	 * Starts from the JSON already stored in the tar for this page view; only when it has no HTML
	 * does it fall back to the raw HTML file, and a non-blank result makes the session playable.
	 * Every exception, including a failed JSON parse, is rethrown as JourneyGeneratorException.
	 */
	private HTMLData getHTMLData(PageView pageView, PageViewFiles pv, Session session, String date, final DBInfo c) throws JourneyGeneratorException {
		try {
			String json = getHTMLDataFromFile(session.getWebsiteid(), session.getId(), date, pageView.getId(), session.getIsfavourite() == 1);
			HTMLData htmlData = new HTMLData();
			if (! "".equals(json)) {
				ObjectMapper mapper = new ObjectMapper();
				mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
				htmlData = mapper.readValue(json, HTMLData.class);
			}
			if (htmlData.getH() == null || "".equals(htmlData.getH())) {
				String html = null;
				if (pv.getHTML() != null) {
					try {
						html = fileHandler.getFileContent(pv.getHTML(), session.getWebsiteid(), session.getId());
					} catch(DaoException e) {
						// A missing file is tolerated and leaves html null; any other DAO failure
						// aborts this page view.
						if (! e.getFullMessage().contains("json doesn't exits")) {
							throw new JourneyGeneratorException(e);
						} 
					}
				}
				if (html != null && !"".equals(html.trim())) {
					htmlData.setH(html);
					session.setJourneyflags(BinaryFlagsUtil.addFlagValue(session.getJourneyflags(), JourneyFlags.IS_PLAYABLE.getValue()));
					session.setIsPlayable(1);
				}
			}
			// The HTML file is marked finished even when no HTML was found; a failure here is only
			// logged, so the data is still returned.
			try {
				packageCreationControlDAO.markAsFinished(pv.getHTML(), session.getId(), pageView.getId(), session.getWebsiteid(), c);
			} catch (DaoException e) {
				LOG.warning(String.format("Cannot mark as finished file: %s", pv.getHTML()));
			}
			return htmlData;
		} catch(Exception e) {
			throw new JourneyGeneratorException(e);
		}
	}
	
	public String getHTMLDataFromFile(int websiteId, long sessionId, String date, long pageViewId, final boolean fav) throws JourneyGeneratorException {
		try {
			// The ternary binds inside the parentheses, so favourites have no date folder: website
			// 12 and session 345 give journeys/12/package/<date>/345.tar.gz, or
			// journeys/12/favourite/345.tar.gz when fav is true.
			String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator + (fav ? "favourite" : "package" + File.separator + date);
			File file = new File(packageDir + File.separator + sessionId + ".tar.gz");
			if (!file.exists()) {
				// An absent tar yields an empty string, which getHTMLData treats as a fresh
				// HTMLData.
				return "";
			} else {
				return fileHandler.getGZIPTarStringContent(sessionId, file, pageViewId);
			}
		} catch (Exception e) {
			throw new JourneyGeneratorException(e);
		}
	}
	
	public void removeFinishedFiles(final DBInfo c) throws DaoException {
		packageCreationControlDAO.removeFinishedElements(c);
	}
	
	/**
	 * The day containing the session start time is looked up through the DAO and formatted, giving
	 * the package folder name.
	 */
	private String getDateFromSession(Session s, final DBInfo c) throws DaoException{
		DecibelDateFormatter sdf = new DecibelDateFormatter();
		Date startDate = sessionDAO.getDay(s.getStarttime(), c);
		return sdf.format(startDate);
	}
	
	/**
	 * Reads a patch file line by line and adds every parsed PatchData to htmlData; a missing file
	 * is treated as empty and the file is still marked finished.
	 */
	private void savePatch(String patchname, HTMLData htmlData, ObjectMapper mapper, AccountInfo account, int websiteId, long pageViewId, long sessionId, final DBInfo c) throws JourneyGeneratorException {
		try {
			String fileContent = null;
			try {
				fileContent = fileHandler.getFileContent(patchname, websiteId, sessionId);
			} catch(DaoException e) {
				if (! e.getFullMessage().contains("json doesn't exits")) {
					throw new JourneyGeneratorException(e);
				}
			}
			if (fileContent != null && !"".equals(fileContent)) {
				StringTokenizer st = new StringTokenizer(fileContent, "\n");
				while (st.hasMoreTokens()) {
					String content = st.nextToken();
					if (content.length() > 1) {
						// Strips the leading two characters from the first bracket and the
						// trailing two, then splits on "},{" and rewraps in braces: a line such as
						// [{"a":1},{"b":2}] yields "a":1},{"b":2, then {"a":1} and {"b":2}.
						String patch = content.substring(content.indexOf("[") + 2, content.length() - 2);
						String[] patches = patch.split("\\},\\{");
						for (String p: patches) {
							p = "{".concat(p).concat("}");
							try {
								// A piece may still hold several objects joined by "][", so each
								// is parsed separately.
								String[] tokens = p.split("\\]\\[");
								for (String t: tokens) {
									htmlData.addPatch(mapper.readValue(t, PatchData.class));
								}
							} catch (JsonParseException | JsonMappingException e) {
								// A malformed patch is logged and skipped so the remaining patches
								// still load; other I/O errors abort the file.
								LOG.error("Error on patch parsing", e);
							} catch (IOException ex) {
								throw new FilteringException("Error saving patch", ex);
							}
						}
					}
				}
			}
			//marking the file as finished
			try {
				packageCreationControlDAO.markAsFinished(patchname, sessionId, pageViewId, websiteId, c);
			} catch (DaoException e) {
				LOG.warning(String.format("Cannot mark as finished file %s", patchname + ".patches"));
			}
		} catch(Exception e) {
			throw new JourneyGeneratorException(e);
		}
	}

	private void saveJourney(int websiteId, String date, Session session,
			SessionFiledata sessionFileData,
			PageView pageView,
			HTMLData htmlData,
			ObjectMapper mapper) throws JourneyGeneratorException, FilteringException{
		try {
			// Writes only when there is an HTML snapshot or at least one patch, to the favourite
			// or dated package location according to the session.
			if (htmlData.getH() != null || !htmlData.getX().isEmpty()) {
				//there is an html snippet or patches
				if (session.getIsfavourite() == 1) {
					fileHandler.saveHTML(mapper.writeValueAsString(htmlData), websiteId, date, session, pageView, 
							false, true);
				} else {
					fileHandler.saveHTML(mapper.writeValueAsString(htmlData), websiteId, date, session, pageView, 
							false, false);
				}
			}
			//storing the package sizes
			long[] sizes = fileHandler.getPackageSize(session.getWebsiteid(), date, session.getId());
			// Index 0 is the gzip size and index 1 the raw size; both must be positive before
			// either is stored, so a missing or empty package keeps the old values.
			if (sizes[0] > 0 && sizes[1] > 0) {
				sessionFileData.setRawsize(sizes[1]);
				sessionFileData.setGzipsize(sizes[0]);
			}
		} catch (IOException ex) {
			throw new FilteringException("Error saving patch", ex);
		}
	}
	
	private void saveJourney(int websiteId, String date, Session session,
			SessionFiledata sessionFileData,
			List<ContentPageView> htmlData) throws JourneyGeneratorException{
		// Appends every collected page view, possibly none, to the session's tar before the sizes
		// are measured.
		fileHandler.addFilesToTar(htmlData, session, websiteId, date);
		//storing the package sizes
		long[] sizes = fileHandler.getPackageSize(session.getWebsiteid(), date, session.getId());
		// Same size rule as the other overload; without file data there is nowhere to store them.
		if (sessionFileData != null && sizes[0] > 0 && sizes[1] > 0) {
			sessionFileData.setRawsize(sizes[1]);
			sessionFileData.setGzipsize(sizes[0]);
		}
	}
}
