package com.dorvatix.services.stats;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.dao.files.PackageCreationControlDAO;
import com.dorvatix.dao.filtering.MetricsStatsDAO;
import com.dorvatix.dao.filtering.MetricsStatsLatestDAO;
import com.dorvatix.dao.filtering.entities.MetricsStats;
import com.dorvatix.dao.filtering.entities.MetricsStatsLatest;
import com.dorvatix.dao.stats.AccountSizesDAO;
import com.dorvatix.dao.stats.BrowserStatsDAO;
import com.dorvatix.dao.stats.PageStatsDAO;
import com.dorvatix.dao.stats.RequestStatsDAO;
import com.dorvatix.dao.stats.RetryStatsDAO;
import com.dorvatix.dao.stats.WebsiteStatsDAO;
import com.dorvatix.dao.stats.entities.AccountSizes;
import com.dorvatix.dao.stats.entities.BrowserStats;
import com.dorvatix.dao.stats.entities.PageStats;
import com.dorvatix.dao.stats.entities.RetryStats;
import com.dorvatix.dao.stats.entities.WebsiteStatistics;
import com.dorvatix.db.DBFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.enums.FileStatus;
import com.dorvatix.enums.MetricsTypes;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and generates the server statistics (server_stats tables) and the per-property metric
 * stats, handing on to the stats DAOs and the metrics DAOs.
 */
public class StatsService extends BeanWithAutowire {

	@Autowired(type = AutowiredType.STATS)
	PageStatsDAO pageStatsDAO;

	@Autowired(type = AutowiredType.STATS)
	BrowserStatsDAO browserStatsDAO;

	@Autowired(type = AutowiredType.STATS)
	AccountSizesDAO accountSizesDAO;

	@Autowired(type = AutowiredType.STATS)
	RetryStatsDAO retryStatsDAO;

	@Autowired(type = AutowiredType.STATS)
	RequestStatsDAO requestStatsDAO;

	@Autowired(type = AutowiredType.STATS)
	WebsiteStatsDAO websiteStatsDAO;

	@Autowired
	MetricsStatsDAO metricsStatsDAO;

	@Autowired
	MetricsStatsLatestDAO metricsStatsLatestDAO;

	@Autowired(type = AutowiredType.FILES)
	PackageCreationControlDAO packageCreationControlDAO;

	@Autowired(type = AutowiredType.SERVICE)
	AccountService accountService;

	/**
	 * Metric window in days before now: sessions started between DAYS_BEHIND and UPPER_LIMIT days
	 * ago (see MetricsStatsDAO).
	 */
	private static final int DAYS_BEHIND = 30;
	private static final int UPPER_LIMIT = 1;

	/**
	 * Device values of da_session.mobile: 0 desktop, 1 mobile, 2 tablet; 3 means all devices.
	 */
	private static final int[] DEVICES = {0, 1, 2, 3};

	private final ObjectMapper mapper = new ObjectMapper();

	public StatsService(Integer threadId) {
		super(threadId);
	}

	/**
	 * Page stats of the previous hour (or the hour before, when that one has none).
	 */
	public List<PageStats> getPageStats(DBInfo statsClient) throws DaoException {
		return pageStatsDAO.getLatest(statsClient);
	}

	/**
	 * Browser stats of the previous hour (or the hour before, when that one has none).
	 */
	public List<BrowserStats> getBrowserStats(DBInfo statsClient) throws DaoException {
		return browserStatsDAO.getLatest(statsClient);
	}

	/**
	 * Today's account sizes; yesterday's while today's rows are not written yet.
	 */
	public List<AccountSizes> getAccountSizeStats(DBInfo statsClient) throws DaoException {
		Calendar calendar = GregorianCalendar.getInstance();
		List<AccountSizes> stats = accountSizesDAO.getStats(calendar.getTime(), statsClient);
		if (stats.isEmpty()) {
			calendar.add(Calendar.DATE, -1);
			stats = accountSizesDAO.getStats(calendar.getTime(), statsClient);
		}
		return stats;
	}

	/**
	 * Retry counters of the previous hour (or the hour before, when that one has none).
	 */
	public List<RetryStats> getRetryStats(DBInfo statsClient) throws DaoException {
		return retryStatsDAO.getStats(new Date(), statsClient);
	}

	/**
	 * Processed plus discarded requests of the previous hour, or of the hour before when the
	 * previous hour has none, the same hours getRetryStats reads.
	 */
	public int getTotalRequestNumber(DBInfo statsClient) throws DaoException {
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.add(Calendar.HOUR, -1);
		int total = requestStatsDAO.getTotalRequests(calendar.getTime(), calendar.get(Calendar.HOUR_OF_DAY), statsClient);
		if (total == 0) {
			calendar.add(Calendar.HOUR, -1);
			total = requestStatsDAO.getTotalRequests(calendar.getTime(), calendar.get(Calendar.HOUR_OF_DAY), statsClient);
		}
		return total;
	}

	/**
	 * Per account, the number of this host's package-creation rows not finished yet (waiting or in
	 * progress). Each account is read on a connection of its own, closed afterwards.
	 */
	public Map<String, Integer> getPendingHTMLNumbers() throws DaoException {
		Map<String, Integer> pending = new HashMap<>();
		for (AccountInfo account : accountService.getAllAccountInfoList()) {
			DBInfo c = account.generateDBInfo();
			try {
				c.setConnection(DBFactory.openGlobalConnection(c.getHost(), c.getUsername(), c.getPassword()));
				int count = packageCreationControlDAO.getNumberOfItemsWithState(FileStatus.WAITING, c)
						+ packageCreationControlDAO.getNumberOfItemsWithState(FileStatus.IN_PROGRESS, c);
				pending.put(account.getAccountNumber(), count);
			} catch (SQLException e) {
				throw new DaoException(e);
			} finally {
				DBFactory.close(c.getConnection());
			}
		}
		return pending;
	}

	/**
	 * Writes the previous hour's stats row of the property (once per hour); logStats also adds the
	 * request summary.
	 */
	public WebsiteStatistics saveStats(String accountNumber, int websiteId, boolean logStats, DBInfo accountClient, DBInfo statsClient) throws DaoException {
		return websiteStatsDAO.getWebsiteSessionStats(accountNumber, websiteId, logStats, accountClient, statsClient);
	}

	public void generateBrowserStats(DBInfo statsClient, DBInfo accountClient) throws DaoException {
		browserStatsDAO.generateStats(statsClient, accountClient);
	}

	public void generatePageStats(DBInfo statsClient, DBInfo accountClient) throws DaoException {
		pageStatsDAO.generateStats(statsClient, accountClient);
	}

	/**
	 * Today's size row of the account (once per day). The DAO changes accountClient's split flag
	 * and website id.
	 */
	public void generateAccountSizeStats(AccountInfo account, DBInfo statsClient, DBInfo accountClient) throws DaoException {
		accountSizesDAO.generateStats(account, accountClient, statsClient);
	}

	/**
	 * Calculates today's stats of every metric and device of the property, stores them as the
	 * property's latest stats, then writes its stats file for the behaviour script, which runs on
	 * this host for the properties hosted here.
	 */
	public void generateMetricStats(int websiteId, DBInfo c) throws DaoException, IOException {
		Date today = new Date();
		for (MetricsTypes type : MetricsTypes.values()) {
			for (int device : DEVICES) {
				MetricsStats stats = metricsStatsDAO.calculate(today, DAYS_BEHIND, UPPER_LIMIT, type, websiteId, device, c);
				MetricsStatsLatest latest = new MetricsStatsLatest(stats);
				latest.setAverage(stats.getAverage());
				metricsStatsLatestDAO.save(latest, c);
			}
		}
		generateStatsFiles(websiteId, c);
	}

	/**
	 * Writes the property's latest metric stats, as a JSON array of MetricsStatsLatest, to
	 * &lt;pythonPath&gt;/statsFiles/&lt;websiteId&gt;stats.json, the file the behaviour script reads.
	 */
	public void generateStatsFiles(int websiteId, DBInfo c) throws DaoException, IOException {
		List<MetricsStatsLatest> stats = metricsStatsLatestDAO.getByWebsiteId(websiteId, c);
		File folder = new File(Settings.getPythonPath() + File.separator + "statsFiles");
		folder.mkdirs();
		ProcessorUtils.write(new File(folder, websiteId + "stats.json"), mapper.writeValueAsString(stats));
	}

	/**
	 * Recalculates the median of every metric and device of the property for the given day
	 * (yyyy-MM-dd) where it is missing or zero, over the last <i>days</i> days.
	 */
	public void recalculateForDevices(int websiteId, String date, int days, DBInfo c) throws DaoException, ParseException {
		Date day = new DecibelDateFormatter().parse(date);
		for (MetricsTypes type : MetricsTypes.values()) {
			for (int device : DEVICES) {
				metricsStatsDAO.recalculateMedian(day, days, UPPER_LIMIT, type, websiteId, device, c);
			}
		}
	}
}
