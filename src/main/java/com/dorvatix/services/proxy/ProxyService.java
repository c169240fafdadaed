package com.dorvatix.services.proxy;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.AssetData;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.dao.filtering.AssetLinkDAO;
import com.dorvatix.dao.filtering.entities.AssetLink;
import com.dorvatix.dao.filtering.entities.AssetLinkPK;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.retention.exceptions.RetentionException;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Keeps local copies of the assets recorded pages use, so journeys replay after the site changed.
 * A copy lives at proxyPath/websiteId/date/(http|https)/host/path[?], the relative path whose MD5 is
 * the row's own proxyHash in da_asset_link. A copy whose content equals an earlier copy of the same
 * URL is a symbolic link to that copy and takes its proxyHash.
 */
public class ProxyService extends BeanWithAutowire {

	private static final DILogger LOG = new DILogger(ProxyService.class.getName());

	private static final int TIMEOUT = 60000;

	/** Origin headers that describe the transfer rather than the asset; they are not passed on. */
	private static final List<String> SKIPPED_HEADERS = Arrays.asList("transfer-encoding", "content-length",
			"content-encoding", "connection", "keep-alive", "set-cookie");

	@Autowired
	AssetLinkDAO assetLinkDAO;

	@Autowired(type = AutowiredType.SERVICE)
	AccountService accountService;

	public ProxyService(Integer threadId) {
		super(threadId);
	}

	/**
	 * The stored copy of the asset when its da_asset_link row has one; otherwise the asset is fetched
	 * now, stored and recorded. The row is found by date and URL, so the proxyHash the page names is
	 * not needed. A failed fetch answers the origin's status without content (401 also sets
	 * needsAuth) and counts a try on the row.
	 */
	public AssetData store(String proxyHash, int websiteId, String date, String url) throws ProxyException {
		AccountInfo account = accountService.getAccountFromFullList(websiteId);
		if (account == null) {
			throw new ProxyException("Website id " + websiteId + " has no account");
		}
		try {
			// The route passes the query string as it came; an encoded URL is decoded once here
			if (!isHttp(url)) {
				url = URLDecoder.decode(url, "UTF-8");
			}
			DBInfo c = account.generateDBInfo();
			c.setConnection(ConnectionPool.getConnection(account, getThreadId()));
			c.setWebsiteId(websiteId);

			AssetLink link = assetLinkDAO.saveUrl(websiteId, date, url, c, false);
			if (link == null) {
				throw new ProxyException("Invalid date " + date);
			}
			Path path = getAssetPath(websiteId, date, url);
			if (path != null && link.getProxyHash() != null && !link.getProxyHash().isEmpty() && Files.exists(path)) {
				AssetData asset = new AssetData(path.toFile());
				if (asset.getContentType() == null) {
					asset.setContentType(URLConnection.guessContentTypeFromName(url.split("\\?")[0]));
				}
				asset.setSymlink(Files.isSymbolicLink(path));
				return asset;
			}
			return fetch(link, websiteId, date, url, c);
		} catch (ProxyException e) {
			throw e;
		} catch (Exception e) {
			throw new ProxyException(e);
		}
	}

	/**
	 * Fetches the pending assets of AssetLinkDAO.getPendingAssets, per property on split databases.
	 * An asset that cannot be fetched counts a try and is logged; the others go on.
	 */
	public void fetchAssets(AccountInfo account, DBInfo c) throws DaoException {
		if (account.isSplitDatabase()) {
			for (PropertyInfo property : account.getProperties()) {
				c.setWebsiteId(property.getId());
				fetchPendingAssets(c);
			}
		} else {
			fetchPendingAssets(c);
		}
	}

	/**
	 * Proxy retention over the account's websites, with the playback retention (days) as cut-off.
	 * Fixed: rows without proxyHash whose copy is on disk get it recorded. Cleaned: rows older than
	 * the cut-off that were never fetched, that link to another copy, or whose copy no newer row uses;
	 * each goes with its own file or link. Resource rows are left alone.
	 *
	 * @return {fixed, cleaned}
	 */
	public int[] retention(RetentionEntity account, Connection conn) throws RetentionException {
		int[] results = new int[2];
		int days = account.getAdditional().getRetention().getPlaybackRetention();
		if (days <= 0) {
			return results;
		}
		String cutoff = new DecibelDateFormatter().format(DateTime.now().minusDays(days).toDate());
		DBInfo c = account.generateDBInfo();
		c.setConnection(conn);
		try {
			for (int websiteId : account.getWebsites()) {
				c.setWebsiteId(websiteId);
				results[0] += fixEmptyHashAssets(websiteId, c);
				results[1] += cleanOldAssets(websiteId, cutoff, c);
			}
		} catch (DaoException | IOException e) {
			LOG.severe("Error on proxy retention for " + account.getAccountNumber(), e);
			throw new RetentionException("Error on proxy retention: " + e.getMessage());
		}
		return results;
	}

	private void fetchPendingAssets(DBInfo c) throws DaoException {
		DecibelDateFormatter sdf = new DecibelDateFormatter();
		for (AssetLink link : assetLinkDAO.getPendingAssets(c)) {
			try {
				fetch(link, link.getWebsiteId(), sdf.format(link.getAssetLinkPK().getDate()), link.getUrl(), c);
			} catch (IOException e) {
				LOG.warning("Asset " + link.getUrl() + " could not be fetched: " + e.getMessage());
			}
		}
	}

	/**
	 * Downloads the URL to its path and records it with updateAssetInfo; identical content already
	 * stored for the same URL becomes a symbolic link to that copy. A failure raises numTries and,
	 * when the origin answered, sets errorCode to its status.
	 */
	private AssetData fetch(AssetLink link, int websiteId, String date, String url, DBInfo c)
			throws IOException, DaoException {
		AssetData asset;
		File temp = null;
		try {
			Path path = getAssetPath(websiteId, date, url);
			if (path == null) {
				throw new IOException("Not a storable asset URL: " + url);
			}
			File websiteDir = getWebsitePath(websiteId).toFile();
			websiteDir.mkdirs();
			temp = File.createTempFile("asset", ".tmp", websiteDir);
			asset = download(url, temp);
			if (asset.getContent() == null) {
				temp.delete();
				link.setNumTries(link.getNumTries() + 1);
				link.setErrorCode(String.valueOf(asset.getResponseCode()));
				assetLinkDAO.saveOrUpdateEntity(link, link.getAssetLinkPK(), c);
				return asset;
			}
			String fileMd5 = asset.getFileMd5();
			String proxyHash = getProxyHash(date, url);
			path.getParent().toFile().mkdirs();
			Files.deleteIfExists(path);

			AssetLink same = getSameCopy(link, url, fileMd5, websiteId, c);
			if (same != null) {
				Path samePath = getAssetPath(websiteId, new DecibelDateFormatter().format(same.getAssetLinkPK().getDate()), url);
				Files.createSymbolicLink(path, samePath.toRealPath());
				temp.delete();
				asset.setContent(path.toFile());
				asset.setSymlink(true);
				proxyHash = same.getProxyHash();
			} else {
				asset.renameFile(path.toFile());
			}
			assetLinkDAO.updateAssetInfo(websiteId, date, url, fileMd5, proxyHash, asset.getFileSize(), c);
			return asset;
		} catch (IOException e) {
			if (temp != null) {
				temp.delete();
			}
			link.setNumTries(link.getNumTries() + 1);
			assetLinkDAO.saveOrUpdateEntity(link, link.getAssetLinkPK(), c);
			throw e;
		}
	}

	/**
	 * Another row of the same URL with the same content whose copy is on disk, or null.
	 */
	private AssetLink getSameCopy(AssetLink link, String url, String fileMd5, int websiteId, DBInfo c)
			throws DaoException {
		AssetLink same = assetLinkDAO.getAsset(url, fileMd5, websiteId, c);
		if (same == null || same.getAssetLinkPK().equals(link.getAssetLinkPK()) || same.getProxyHash() == null
				|| same.getProxyHash().isEmpty()) {
			return null;
		}
		Path path = getAssetPath(websiteId, new DecibelDateFormatter().format(same.getAssetLinkPK().getDate()), url);
		return path != null && Files.exists(path) ? same : null;
	}

	private AssetData download(String url, File target) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			AssetData asset = new AssetData();
			asset.setResponseCode(code);
			asset.setContentType(connection.getContentType());
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !SKIPPED_HEADERS.contains(header.getKey().toLowerCase())
						&& !header.getValue().isEmpty()) {
					asset.addHeader(header.getKey(), header.getValue().get(0));
				}
			}
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				String challenge = connection.getHeaderField("WWW-Authenticate");
				asset.setNeedsAuth(challenge != null ? challenge : "Basic");
			} else if (code / 100 == 2) {
				try (InputStream in = connection.getInputStream()) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				asset.setContent(target);
			}
			return asset;
		} finally {
			connection.disconnect();
		}
	}

	private int fixEmptyHashAssets(int websiteId, DBInfo c) throws DaoException, IOException {
		DecibelDateFormatter sdf = new DecibelDateFormatter();
		int fixed = 0;
		for (AssetLink link : assetLinkDAO.getEmptyHashAssets(c)) {
			String date = sdf.format(link.getAssetLinkPK().getDate());
			Path path = getAssetPath(websiteId, date, link.getUrl());
			if (path != null && Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
				AssetData asset = new AssetData(path.toFile());
				assetLinkDAO.updateAssetInfo(websiteId, date, link.getUrl(), asset.getFileMd5(),
						getProxyHash(date, link.getUrl()), asset.getFileSize(), c);
				fixed++;
			}
		}
		return fixed;
	}

	private int cleanOldAssets(int websiteId, String cutoff, DBInfo c) throws DaoException, IOException {
		Set<AssetLinkPK> removed = new HashSet<>();
		int cleaned = 0;
		for (AssetLink link : assetLinkDAO.getOldTimeOutAssets(cutoff, c)) {
			cleaned += remove(link, websiteId, removed, c);
		}
		// Nothing uses the own path of a row that links to another copy: the others name that copy
		for (AssetLink link : assetLinkDAO.getOldSymLinkedAssets(cutoff, c)) {
			cleaned += remove(link, websiteId, removed, c);
		}
		for (AssetLink link : assetLinkDAO.getOldNotReferedAssets(cutoff, c)) {
			cleaned += remove(link, websiteId, removed, c);
		}
		return cleaned;
	}

	/**
	 * Deletes the row with the file or link at its own path, and the folders that leaves empty.
	 * Rows of other websites (shared account database), resource rows and rows already removed
	 * count 0.
	 */
	private int remove(AssetLink link, int websiteId, Set<AssetLinkPK> removed, DBInfo c)
			throws DaoException, IOException {
		if (link.getWebsiteId() != websiteId || "resource".equals(link.getType())
				|| !removed.add(link.getAssetLinkPK())) {
			return 0;
		}
		Path base = getWebsitePath(websiteId);
		Path path = getAssetPath(websiteId, new DecibelDateFormatter().format(link.getAssetLinkPK().getDate()),
				link.getUrl());
		if (path != null) {
			Files.deleteIfExists(path);
			// Each folder left empty goes too, up to the website's folder
			Path dir = path.getParent();
			while (dir.startsWith(base) && !dir.equals(base) && dir.toFile().delete()) {
				dir = dir.getParent();
			}
		}
		assetLinkDAO.removeEntity(link.getAssetLinkPK(), c);
		return 1;
	}

	private Path getWebsitePath(int websiteId) {
		return Paths.get(Settings.getProxyPath(), String.valueOf(websiteId)).toAbsolutePath().normalize();
	}

	/**
	 * proxyPath/websiteId/relative path of getProxyHash; null for a URL that is not http(s) or whose
	 * path would leave the website's folder.
	 */
	private Path getAssetPath(int websiteId, String date, String url) {
		if (!isHttp(url)) {
			return null;
		}
		try {
			Path base = getWebsitePath(websiteId);
			Path path = base.resolve(getRelativePath(date, url)).normalize();
			return path.startsWith(base) && !path.equals(base) ? path : null;
		} catch (InvalidPathException e) {
			return null;
		}
	}

	/**
	 * The own proxyHash of an asset, as AssetLinkDAO.getOldSymLinkedAssets computes it.
	 */
	private String getProxyHash(String date, String url) {
		return ProcessorUtils.getMD5(getRelativePath(date, url));
	}

	private String getRelativePath(String date, String url) {
		return date + "/" + url.replace("http://", "http/").replace("https://", "https/") + (url.contains("?") ? "?" : "");
	}

	private boolean isHttp(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}
