package com.dorvatix.services.retention;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.GenericFilterDAO;
import com.dorvatix.dao.filtering.HoverViewDAO;
import com.dorvatix.dao.filtering.ScrollViewDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.stats.GenericStatsDAO;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.JourneyFlags;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.proxy.ProxyService;
import com.dorvatix.services.retention.beans.RetentionElement;
import com.dorvatix.services.retention.beans.RetentionResult;
import com.dorvatix.services.retention.exceptions.RetentionException;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Encapsulates the logic required to run the retention mechanisms on the system
 *
 */
public class RetentionService extends BeanWithAutowire {

	/**
	 * Loaded once per class and shared by every instance, whatever its thread id.
	 */
	private static final DILogger LOG = new DILogger (RetentionService.class.getName ());

	@Autowired (type=AutowiredType.SERVICE)
	AccountService accountService;

	@Autowired (type=AutowiredType.SERVICE)
	ProxyService proxyService;

	@Autowired
	ClickinfoDAO clickInfoDAO;

	@Autowired
	HoverViewDAO hoverViewDAO;

	@Autowired
	ScrollViewDAO scrollViewDAO;

	ObjectMapper mapper;

	WebserviceClient client;

	@Autowired
	SessionDAO sessionDAO;

	/**
	 * Sets basic properties required to run account tasks.
	 * 
	 * @param threadId
	 */
	public RetentionService (Integer threadId) {
		super (threadId);
		mapper = new ObjectMapper ();
		client = new WebserviceClient ();
		// Lets the retention JSON contain NaN and Infinity tokens in numeric fields without
		// failing to parse.
		this.mapper.configure (JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}

	/**
	 * Sets basic properties required to run account tasks that requires an account
	 * service to be injected
	 * 
	 * @param threadId
	 */
	public RetentionService (Integer threadId, AccountService accountService) {
		super (threadId);
		this.accountService = accountService;
		mapper = new ObjectMapper ();
		client = new WebserviceClient ();
		this.mapper.configure (JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
	}

	/**
	 * Executes stats retention tasks for the elements defined in the JSON retention
	 * file received as parameter
	 * 
	 * @param retentionFile
	 * @param statsClient
	 */
	public void statsRetentions (File retentionFile, DBInfo statsClient) {
		try {
			String retention = ProcessorUtils.read (retentionFile);
			// Stats elements are deleted in file order, with no dependency ordering. Any failure,
			// including a null DAO for an unknown entity, is logged and ends the rest of the loop.
			List<RetentionElement> elements = mapper.readValue (
					retention,
					mapper.getTypeFactory ().constructCollectionType (List.class, RetentionElement.class));

			// For each element, obtain the DAO and the name of the object, and run the
			// deletion
			for (RetentionElement element : elements) {
				if (element.isStatsRetention ()) {
					String entity = element.getEntity ();
					GenericStatsDAO dao = getStatsDAO (entity);
					dao.retentionDelete (element.getCondition (), statsClient);
				}
			}
		} catch (Exception e) {
			LOG.severe ("Error on stats retention", e);
		}
	}

	/**
	 * Executes retention tasks for each given client on the retention information
	 * defined on the retention file received as paramter.
	 * 
	 * If any of the retention tasks fail, the failure is reported to the
	 * maintenance log, and the retention task is stopped.
	 * 
	 * @param account
	 *          information of the account that contains the client information on
	 *          the data retention period that must be respected
	 * @param retentionFile
	 *          file that contains the data needed to run the retention policies
	 * @param conn
	 *          connection to the database to use to run this task
	 */
	public void accountRetention (RetentionEntity account, File retentionFile, Connection conn) {
		Date startTime = new Date ();
		// The same text goes into every maintenance log call below, on success and on failure
		// alike.
		String details = "Data retention: " + account.getAdditional ().getRetention ().getDataRetention ()
				+ " month(s); heatmap retention: " + account.getAdditional ().getRetention ().getHeatMapRetention ()
				+ " month(s)";
		try {
			LOG.forceLog ("Doing retention for " + account.getAccountNumber ());
			List<RetentionResult> results = new ArrayList<> ();
			DBInfo dbInfo = account.generateDBInfo ();
			dbInfo.setConnection (conn);

			// Get the list of retention resources
			String retention = ProcessorUtils.read (retentionFile);
			List<RetentionElement> elements = mapper.readValue (
					retention,
					mapper.getTypeFactory ().constructCollectionType (List.class, RetentionElement.class));

			// Execute each element of retention
			if (!account.isSplitDatabase ()) {
				// Dependency 0 marks the roots of the retention tree. Each root then pulls in its
				// own dependants recursively.
				runDataBaseRetention (getDependencies (0, elements), elements, dbInfo, results, account);
			} else {
				for (int websiteId : account.getWebsites ()) {
					// The same DBInfo is reused for each website. Results from all websites go
					// into one list, so an entity can appear in it more than once.
					dbInfo.setWebsiteId (websiteId);
					runDataBaseRetention (getDependencies (0, elements), elements, dbInfo, results, account);
				}
			}

			writeRetentionResults (startTime, results, details, account);
			LOG.forceLog ("Finished retention for " + account.getAccountNumber ());
		} catch (RetentionException e) {
			// Logs an error if any problem is found running the retention, and aborts the
			// execution of retention
			long secondsSpent = (new Date ().getTime () - startTime.getTime ()) / 1000;
			sendRetentionResults (account.getAccountNumber (), secondsSpent, false, details, e.getMsg ());
		} catch (Exception e) {
			long secondsSpent = (new Date ().getTime () - startTime.getTime ()) / 1000;
			sendRetentionResults (account.getAccountNumber (), secondsSpent, false, details, e.getMessage ());
		}

	}

	/**
	 * Runs retention task for heatmaps in the specified account
	 * 
	 * @param account
	 *          Account to use to connect to the database
	 * @param conn
	 *          Connection to the database to use to run this task
	 */
	public void heatmapRetention (RetentionEntity account, Connection conn) {
		DBInfo dbInfo = account.generateDBInfo ();
		dbInfo.setConnection (conn);
		try {
			if (account.isSplitDatabase ()) {
				for (int websiteId : account.getWebsites ()) {
					dbInfo.setWebsiteId (websiteId);
					// The heatmap retention value is passed unchanged here. runDataBaseRetention,
					// by contrast, converts it to seconds. A DaoException from any DAO skips the
					// remaining DAOs and any remaining websites.
					clickInfoDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
							account.getAccountNumber (), dbInfo);
					scrollViewDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
							account.getAccountNumber (), dbInfo);
					hoverViewDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
							account.getAccountNumber (), dbInfo);
				}
			} else {
				clickInfoDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
						account.getAccountNumber (), dbInfo);
				scrollViewDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
						account.getAccountNumber (), dbInfo);
				hoverViewDAO.retention (account.getAdditional ().getRetention ().getHeatMapRetention (),
						account.getAccountNumber (), dbInfo);
			}
		} catch (DaoException e) {
			LOG.severe ("Error in heatmap retention", e);
		}
	}

	/**
	 * Deletes the files that are older that the retention period specified for the
	 * given account
	 * 
	 * @param account
	 * @param conn
	 */
	public void fileRetention (RetentionEntity account, Connection conn) {
		List<Integer> websites = account.getWebsites ();
		DBInfo dbInfo = account.generateDBInfo ();
		dbInfo.setConnection (conn);

		// We should execute session update before we delete, in order to keep files for
		// retained sessions
		updateRetainedSessions (account, dbInfo);
		try {
			for (int websiteId : websites) {
				// Playback retention is counted in days. For example, 30 days gives 2,592,000
				// seconds, and the cutoff is that far before now.
				int seconds = 60 * 60 * 24 * account.getAdditional ().getRetention ().getPlaybackRetention ();
				DateTime date = DateTime.now ();
				date = date.minusSeconds (seconds);
				DecibelDateFormatter sdf = new DecibelDateFormatter ();
				// Ask the file service to run the file retention for this website
				client.get (
						Settings.getFilesWSHost () + "fileRetentionTask/" + websiteId + "/" + sdf.format (date.toDate ()));
				if (account.isSplitDatabase ()) {
					// Mark the database sessions as deleted
					dbInfo.setWebsiteId (websiteId);
					sessionDAO.changeSessionJourneyFlag (getFileRetentionDate (account).getMillis () / 1000,
							JourneyFlags.DELETED, dbInfo);
				}
			}

			// Without split databases, the sessions are flagged once for the whole account, after
			// every website's files have been handled.
			if (!account.isSplitDatabase ()) {
				sessionDAO.changeSessionJourneyFlag (getFileRetentionDate (account).getMillis () / 1000,
						JourneyFlags.DELETED, dbInfo);
			}
		} catch (DaoException e) {
			LOG.severe ("Error in file retention", e);
		}
	}

	/**
	 * Executes the information required to do a single tuple of retention
	 * 
	 * Stats retention elements are not handled here, and always return -1
	 * 
	 * @param retention
	 * @param dataRetention
	 * @param heatmapRetention
	 * @param dbInfo
	 * @return
	 */
	public long executeRetentionElement (
			RetentionElement retention,
			long dataRetention,
			long heatmapRetention,
			DBInfo dbInfo)
			throws RetentionException {
		if (!retention.isStatsRetention ()) {
			String entity = retention.getEntity ();
			GenericFilterDAO dao = getDAO (entity);
			// The retention value will be marked with the # symbol.
			long retentionTarget = retention.getCondition ().contains ("#")
					? (retention.getCondition ().contains ("#heatmapRetention#")
							? heatmapRetention
							: dataRetention)
					: 0;
			try {
				long result = dao.retentionDelete (retention.getJoin (), retention.isPropertyJoin (),
						retention.getCondition (),
						retentionTarget, retention.getLimit (), true, dbInfo);
				// A negative result means the delete could not be run from this side. It is
				// retried from the join entity's DAO, with the two entities swapped and the last
				// flag set to false. A null DAO surfaces here as an exception and becomes a
				// RetentionException.
				if (result < 0) {
					dao = getDAO (retention.getJoin ());
					result = dao.retentionDelete (retention.getEntity (), retention.isPropertyEntity (),
							retention.getCondition (),
							retentionTarget, retention.getLimit (), false, dbInfo);
				}
				return result;
			} catch (Exception e) {
				LOG.severe (String.format ("Error while doing retention on entity %s", entity), e);
				throw new RetentionException (String.format ("Error while doing retention on entity %s", entity));
			}
		} else {
			return -1;
		}
	}

	public void runEnterpriseProxyRetention (RetentionEntity account, Connection conn) {
		Date startTime = new Date ();
		try {
			int[] results = proxyService.retention (account, conn);
			long secondsSpent = (new Date ().getTime () - startTime.getTime ()) / 1000;
			// The retention will always return OK, but it will log information about how
			// many elements were fixed,
			// and how many were deleted
			sendRetentionResults (account.getAccountNumber (), secondsSpent, true, "Enterprise proxy retention",
					"Fixed elements: " + results[0] + ", cleaned elements " + results[1]);
		} catch (RetentionException e) {
			long secondsSpent = (new Date ().getTime () - startTime.getTime ()) / 1000;
			sendRetentionResults (account.getAccountNumber (), secondsSpent, false, "Enterprise proxy retention",
					e.getMsg ());
		}
	}

	private GenericFilterDAO getDAO (String entityName) {
		// Example: "da_page_view" splits into ["da","page","view"]. The first chunk is skipped and
		// the rest are capitalised, giving "PageViewDAO". Chunks of one character or fewer are
		// dropped.
		String[] chunks = entityName.split ("_");
		String daoName = "";
		// "da" chunk is never taken into account
		int initIndex = entityName.startsWith ("da") ? 1 : 0;
		for (int i = initIndex; i <= chunks.length - 1; i++) {
			if (chunks[i].length () > 1) {
				daoName = daoName + chunks[i].substring (0, 1).toUpperCase () + chunks[i].substring (1);
			}
		}

		daoName = daoName + "DAO";
		String[] packagesNames = { "filtering", "rules", "integrations" };

		GenericFilterDAO dao = null;
		int i = 0;
		// The packages are searched in this order, and the first class that can be instantiated
		// wins.
		while (dao == null && i < packagesNames.length) {
			dao = getDAO (packagesNames[i], daoName);
			i++;
		}
		if (dao == null) {
			LOG.severe (String.format ("Error while finding DAO for entity %s", entityName));
		}
		return dao;
	}

	private GenericStatsDAO getStatsDAO (String entityName) {
		String[] chunks = entityName.split ("_");
		String daoName = "";
		// "da" chunk is never taken into account
		int initIndex = entityName.startsWith ("da") ? 1 : 0;
		// This builds the name the same way as getDAO, but looks only in the stats package.
		for (int i = initIndex; i <= (chunks.length - 1); i++) {
			if (chunks[i].length () > 1) {
				daoName = daoName + chunks[i].substring (0, 1).toUpperCase () + chunks[i].substring (1);
			}
		}
		daoName = daoName + "DAO";
		String className = "com.dorvatix.dao.stats." + daoName;
		GenericStatsDAO dao = null;
		try {
			Class clazz = Class.forName (className);
			// The class must have a public constructor taking an Integer. Any reflection failure
			// leaves dao null.
			dao = (GenericStatsDAO) clazz.getDeclaredConstructor (Integer.class).newInstance (0);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException
				| SecurityException | IllegalArgumentException | InvocationTargetException e) {
		}

		if (dao == null) {
			LOG.severe (String.format ("Error while finding DAO for entity %s", entityName));
		}
		return dao;
	}

	public void updateRetainedSessions (RetentionEntity account, DBInfo dbInfo) {
		try {
			// The update only runs when data retention and playback retention differ. The cutoff
			// is passed as epoch seconds.
			if (account.getAdditional ().getRetention ().getDataRetention () != account.getAdditional ()
					.getRetention ().getPlaybackRetention ()) {
				sessionDAO.updateRetentionSessions (dbInfo, getFileRetentionDate (account).getMillis () / 1000);
			}
		} catch (DaoException e) {
			LOG.severe ("Error on account retention", e);
		}
	}

	private DateTime getFileRetentionDate (RetentionEntity account) {
		int seconds = 60 * 60 * 24 * account.getAdditional ().getRetention ().getPlaybackRetention ();
		DateTime date = DateTime.now ();
		return date.minusSeconds (seconds);
	}

	// Returns null if the DAO cannot be found or instantiated in the given package
	private GenericFilterDAO getDAO (String packageName, String daoName) {
		String className = "com.dorvatix.dao." + packageName + "." + daoName;
		try {
			Class clazz = Class.forName (className);
			return (GenericFilterDAO) clazz.getDeclaredConstructor (Integer.class).newInstance (0);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException
				| SecurityException | IllegalArgumentException | InvocationTargetException e) {
		}

		return null;
	}

	/**
	 * Runs the actual retention, for all elements that require to be processed. This
	 * element will run recursively between all elements
	 * 
	 * If any of the retention steps fails, it will count as a failed retention of
	 * the process
	 * 
	 * @param working
	 * @param fullList
	 * @param dbInfo
	 * @param results
	 * @param account
	 * @throws RetentionException
	 */
	private void runDataBaseRetention (List<RetentionElement> working,
			List<RetentionElement> fullList, DBInfo dbInfo,
			List<RetentionResult> results,
			RetentionEntity account)
			throws RetentionException {
		for (RetentionElement element : working) {
			// One month is taken as 30 days, so 1 month is 2,592,000 seconds. The arithmetic is
			// done in int.
			long deletedItems = executeRetentionElement (
					element,
					60 * 60 * 24 * 30 * account.getAdditional ().getRetention ().getDataRetention (),
					60 * 60 * 24 * 30 * account.getAdditional ().getRetention ().getHeatMapRetention (),
					dbInfo);
			// Only positive counts are recorded. Zero, and the -1 returned for stats elements,
			// leave no entry.
			if (deletedItems > 0) {
				// We keep track of the total amount of items deleted for each element
				results.add (new RetentionResult (element.getEntity (), deletedItems));
			}
			// The traversal is depth first. An element's order value is the id its dependants name
			// in their dependency field, so a child's whole subtree runs before the next sibling.
			runDataBaseRetention (getDependencies (element.getOrder (), fullList), fullList, dbInfo, results, account);
		}
	}

	/**
	 * Gets the next elements that must be executed, based on the dependency graph
	 * specified on the configuration file
	 * 
	 * Elements that depend on the same id are sorted by their order.
	 * 
	 * @param id
	 * @param elements
	 * @return
	 */
	private List<RetentionElement> getDependencies (int id, List<RetentionElement> elements) {
		List<RetentionElement> result = new ArrayList<> ();
		for (RetentionElement element : elements) {
			// If no element names this id, the list is empty and the recursion stops.
			if (element.getDependency () == id) {
				result.add (element);
			}
		}

		Collections.sort (result, new Comparator<RetentionElement> () {
			@Override
			public int compare (RetentionElement o1, RetentionElement o2) {
				// Equal orders compare as 0, and Collections.sort is stable, so ties keep their
				// file order.
				return o1.getOrder () - o2.getOrder ();
			}
		});

		return result;
	}

	/**
	 * This method will send the call to the maintenance log service to log the
	 * result of the retention process.
	 * 
	 * It will not return the transport status, or will handle the error of the call
	 * 
	 * @param account
	 *          Account that we are running the retention on
	 * @param time
	 *          Time taken to run retention
	 * @param success
	 *          Whether the retention succeeded
	 * @param notes
	 * @param details
	 */
	private void sendRetentionResults (String account, long time, boolean success, String notes, String details)  {
		// Callers pass the retention summary as "notes" and the outcome text as "details". In the
		// query string, "details" therefore carries the message. Both are URL-encoded.
		client.get (Settings.getRPCUrl () + "Processor/MaintenanceLog/?account="
				+ account + "&details=" + URLEncoder.encode (String.valueOf (details), StandardCharsets.UTF_8)
				+ "&timeTaken=" + time + "&success=" + (success ? 1 : 0) + "&notes="
				+ URLEncoder.encode (String.valueOf (notes), StandardCharsets.UTF_8));
	}

	public String writeRetentionResults (Date startTime, List<RetentionResult> results, String details,
			RetentionEntity account) {
		long secondsSpent = (new Date ().getTime () - startTime.getTime ()) / 1000;
		if (!results.isEmpty ()) {

			StringBuilder sb = new StringBuilder ("Deleted: ");
			// Only these three tables appear in the summary. Deletions from every other table are
			// left out of the text.
			List<String> relevantList = Arrays.asList ("da_lead", "da_session", "da_page_view");
			int visitors = 0;
			for (RetentionResult result : results) {
				if (relevantList.contains (result.getTable ())) {
					switch (result.getTable ()) {
						case "da_lead":
							visitors += result.getDeletedElements ();
							break;
						case "da_session":
							// Each session or pageview entry is appended separately. With split
							// databases, this can give "Deleted: 5 sessions;7 sessions;".
							sb.append (result.getDeletedElements ());
							sb.append (" sessions;");
							break;
						case "da_page_view":
							sb.append (result.getDeletedElements ());
							sb.append (" pageviews;");
							break;
					}
				}
			}

			// Visitors are summed across all da_lead entries and appended once, at the end.
			if (visitors > 0) {
				sb.append (visitors);
				sb.append (" visitors;");
			}

			sendRetentionResults (account.getAccountNumber (), secondsSpent, true, details, sb.toString ());
			return sb.toString ();
		} else {
			// A success entry is logged even when nothing was deleted. The empty return string
			// marks this case.
			sendRetentionResults (account.getAccountNumber (), secondsSpent, true, details, "No data deleted");
			return "";
		}
	}
}
