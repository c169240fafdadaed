package com.dorvatix.services.files;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.files.HTMLStorageDAO;
import com.dorvatix.dao.filtering.AssetLinkDAO;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;

/**
 * Moves journey data between file servers and this host's disk: journey package sizes (asked of the
 * account's file server when that is another host), HTML storage clean-up, the split resources a
 * page sends (kept under journeysPath/websiteId/resources/date, each with its da_asset_link row)
 * and the count of files waiting in the processing input folder.
 */
public class FileTransferService extends BeanWithAutowire {

	@Autowired(type = AutowiredType.FILES)
	HTMLStorageDAO htmlStorageDAO;

	@Autowired
	AssetLinkDAO assetLinkDAO;

	@Autowired(type = AutowiredType.SERVICE)
	AccountService accountService;

	@Autowired(type = AutowiredType.SERVICE)
	FileHandler fileHandler;

	private WebserviceClient webserviceClient;

	public FileTransferService(Integer threadId) {
		super(threadId);
		webserviceClient = new WebserviceClient();
	}

	/**
	 * Uncompressed size in KB of the session's journey package, 0 when there is none. The package is
	 * read here when the account's file server is this host (or the account is unknown); otherwise
	 * that server's /journeySize route answers. An unreachable server or an unreadable answer throws
	 * rather than passing for an empty journey.
	 */
	public long getJourneySize(int websiteId, long sessionId, String date, AccountInfo account) throws DaoException {
		if (account == null || account.getFileServer() == null
				|| account.getFileServer().equals(ConnectionPool.getHostname())) {
			return fileHandler.getPackageSize(websiteId, date, sessionId)[1];
		}
		// tar=0 asks for the uncompressed size, as index 1 above
		String url = "http://" + account.getFileServer() + ":4567/journeySize/" + websiteId + "/" + sessionId + "/0/"
				+ date;
		String result = webserviceClient.get(url);
		if (result == null) {
			throw new DaoException("No journey size from " + url);
		}
		try {
			return ProcessorUtils.parseLong(result);
		} catch (NumberFormatException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Deletes journeysPath/websiteId/htmlStorage/sessionId with everything in it.
	 */
	public void removeSessionHTMLStorage(int websiteId, long sessionId) throws DaoException {
		htmlStorageDAO.deleteSessionStorage(websiteId, sessionId);
	}

	/**
	 * Writes a binary resource (a decoded image) and records it.
	 */
	public void saveResource(byte[] content, String date, String fileName, Integer websiteId)
			throws IOException, DaoException, SQLException {
		File file = getResourceFile(date, fileName, websiteId);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		saveResourceLink(file, date, fileName, websiteId);
	}

	/**
	 * Writes a text resource as UTF-8 and records it.
	 */
	public void saveResource(String content, String date, String fileName, Integer websiteId)
			throws IOException, DaoException, SQLException {
		File file = getResourceFile(date, fileName, websiteId);
		file.getParentFile().mkdirs();
		ProcessorUtils.write(file, content);
		saveResourceLink(file, date, fileName, websiteId);
	}

	/**
	 * Whether the resource file is on this host's disk.
	 */
	public boolean resourceExists(String date, String fileName, Integer websiteId) throws IOException {
		return getResourceFile(date, fileName, websiteId).exists();
	}

	/**
	 * Files of the processing input folder that ProcessorFileFilter accepts; 0 when the folder is
	 * missing.
	 */
	public int getNumberOfPendingFiles() {
		File[] files = new File(Settings.getProcessingInputPath()).listFiles(new ProcessorFileFilter());
		return files == null ? 0 : files.length;
	}

	/**
	 * The resource's da_asset_link row (type "resource", urlHash = fileName) with the file's size in
	 * bytes, in the property database of the website's account.
	 */
	private void saveResourceLink(File file, String date, String fileName, Integer websiteId)
			throws DaoException, SQLException {
		AccountInfo account = accountService.getAccountFromFullList(websiteId);
		if (account == null) {
			throw new DaoException("Website id " + websiteId + " has no account");
		}
		DBInfo c = account.generateDBInfo();
		c.setConnection(ConnectionPool.getConnection(account, getThreadId()));
		c.setWebsiteId(websiteId);
		assetLinkDAO.saveSplitResource(websiteId, date, fileName, c);
		assetLinkDAO.updateSplitResourceSize(date, fileName, file.length(), c);
	}

	/**
	 * journeysPath/websiteId/resources/date/fileName; names that would leave that folder are refused.
	 */
	private File getResourceFile(String date, String fileName, Integer websiteId) throws IOException {
		Path base = Paths.get(Settings.getJourneysPath(), String.valueOf(websiteId), "resources").normalize();
		Path path = base.resolve(date).resolve(fileName).normalize();
		if (!path.startsWith(base) || path.getNameCount() != base.getNameCount() + 2) {
			throw new IOException("Invalid resource " + date + "/" + fileName);
		}
		return path.toFile();
	}
}
