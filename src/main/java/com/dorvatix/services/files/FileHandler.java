package com.dorvatix.services.files;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.RoleUtills;
import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.DecibelDateFormatter;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.files.HTMLStorageDAO;
import com.dorvatix.dao.filtering.ClassificationDAO;
import com.dorvatix.dao.filtering.ClickinfoDAO;
import com.dorvatix.dao.filtering.CountryDAO;
import com.dorvatix.dao.filtering.FormViewDAO;
import com.dorvatix.dao.filtering.IptableDAO;
import com.dorvatix.dao.filtering.JourneyFavoritesDAO;
import com.dorvatix.dao.filtering.LeadDAO;
import com.dorvatix.dao.filtering.PageDAO;
import com.dorvatix.dao.filtering.PageFragmentDAO;
import com.dorvatix.dao.filtering.PageQueryDAO;
import com.dorvatix.dao.filtering.PageTitleDAO;
import com.dorvatix.dao.filtering.PageViewDAO;
import com.dorvatix.dao.filtering.PageviewMetadataDAO;
import com.dorvatix.dao.filtering.SessionDAO;
import com.dorvatix.dao.filtering.SessionFiledataDAO;
import com.dorvatix.dao.filtering.entities.Classification;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageFragment;
import com.dorvatix.dao.filtering.entities.PageQuery;
import com.dorvatix.dao.filtering.entities.PageTitle;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.PageviewMetadata;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.SessionFiledata;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.config.ConfigService;
import com.dorvatix.services.files.beans.ContentPageView;
import com.dorvatix.services.files.beans.HTMLData;
import com.dorvatix.services.files.beans.HTMLDataExtended;
import com.dorvatix.services.files.beans.JourneyData;
import com.dorvatix.services.files.beans.PageViewData;
import com.dorvatix.services.files.beans.PatchData;
import com.dorvatix.services.filtering.FilteringException;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorInputStream;
import org.apache.commons.compress.compressors.CompressorOutputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

/**
 * @The class that is in charge of doing all interaction with html and
 *      websocket files, and journey and journeySummary's too.
 ***/
public class FileHandler extends BeanWithAutowire {

	private static final DILogger LOG = new DILogger(FileHandler.class.getName());

	@Autowired(type = AutowiredType.FILES)
	HTMLStorageDAO htmlStorageDAO;

	@Autowired
	IptableDAO ipTableDAO;

	@Autowired
	LeadDAO leadDAO;

	@Autowired
	ClassificationDAO classificationDAO;

	@Autowired
	CountryDAO countryDAO;

	@Autowired(type = AutowiredType.SERVICE)
	AccountService accountService;

	@Autowired
	SessionDAO sessionDAO;

	@Autowired
	PageViewDAO pageViewDAO;

	@Autowired
	PageDAO pageDAO;

	@Autowired
	PageFragmentDAO pageFragmentDAO;

	@Autowired
	PageQueryDAO pageQueryDAO;

	@Autowired
	PageTitleDAO pageTitleDAO;

	@Autowired
	FormViewDAO formViewDAO;

	@Autowired
	JourneyFavoritesDAO journeyFavoritesDAO;

	@Autowired
	ClickinfoDAO clickinfoDAO;

	@Autowired
	SessionFiledataDAO sessionFiledataDAO;

	@Autowired
	PageviewMetadataDAO pageviewMetadataDAO;

	private WebserviceClient webserviceClient;

	/** Multithread sync objects */
	private final Map<String, Integer> mainLocker = new HashMap<String, Integer>();

	public FileHandler(Integer threadId) {
		super(threadId);
		webserviceClient = new WebserviceClient();
	}

	public FileHandler(IptableDAO ipTableDAO, LeadDAO leadDAO, ClassificationDAO classificationDAO,
			CountryDAO countryDAO, AccountService accountService, SessionDAO sessionDAO, PageViewDAO pageViewDAO,
			PageDAO pageDAO, PageFragmentDAO pageFragmentDAO, PageQueryDAO pageQueryDAO, PageTitleDAO pageTitleDAO,
			FormViewDAO formViewDAO, PageviewMetadataDAO pageviewMetadataDAO) {

		// Uses thread id -1. Fields not passed in are not set by this constructor.
		super(-1);
		this.ipTableDAO = ipTableDAO;
		this.leadDAO = leadDAO;
		this.classificationDAO = classificationDAO;
		this.countryDAO = countryDAO;
		this.accountService = accountService;
		this.sessionDAO = sessionDAO;
		this.pageViewDAO = pageViewDAO;
		this.pageDAO = pageDAO;
		this.pageFragmentDAO = pageFragmentDAO;
		this.pageQueryDAO = pageQueryDAO;
		this.pageTitleDAO = pageTitleDAO;
		this.formViewDAO = formViewDAO;
		this.pageviewMetadataDAO = pageviewMetadataDAO;
	}

	public void writeFile(String dirName, String fileName, String data) throws FilteringException {

		File dir = new File(dirName);
		boolean mkSuccess = true;
		if (!dir.exists())
			mkSuccess = dir.mkdirs();
		// When the folder can't be created, nothing is written and the permissions error below is
		// thrown.
		if (mkSuccess) {
			try {
				// ".gz" is appended to the name, and an existing file is overwritten.
				File file = new File(dir, fileName + ".gz");
				FileOutputStream fos = new FileOutputStream(file);
				// The true argument turns on sync flush mode. finish writes the gzip trailer
				// before the streams are closed.
				final GZIPOutputStream gzos = new GZIPOutputStream(fos, 8192, true);
				gzos.write(data.getBytes("UTF-8"));
				gzos.finish();
				gzos.flush();
				gzos.close();
				fos.flush();
				fos.close();
			} catch (Exception e) {
				throw new FilteringException("Error while transferring file from " + dir.getAbsolutePath(), e);
			}
		}

		if (!mkSuccess) {
			throw new FilteringException("PERMISSIONS PROBLEM: " + dir.getAbsolutePath());
		}

	}

	/**
	 * @Gets the file string content.
	 * 
	 * @params The full file path (String fileName), the website's id (int
	 *         websiteId) and the session's or lead's id (long sessionId).
	 * 
	 * @return The file's string content
	 **/
	public String getFileContent(String fileName, int websiteId, long sessionId) throws DaoException {

		return htmlStorageDAO.getFileContent(websiteId, sessionId, fileName);

	}

	/**
	 * @Gets the file string content and deletes the file once read.
	 * 
	 * @params The file's folder (File dir) and the name of the specific
	 *         file to read.
	 * 
	 * @return The file's string content
	 **/
	public String readPatch(File dir, String fileName) {

		File file = new File(dir, fileName + ".gz");
		StringBuilder out = new StringBuilder();
		FileInputStream fis;
		GZIPInputStream gzis;

		try {
			fis = new FileInputStream(file);
			gzis = new GZIPInputStream(fis, 8192);
		} catch (Exception e) {
			// A missing or non-gzip file returns null.
			return null;
		}

		try {
			// The \A delimiter makes next() return the whole stream as one token. An empty file
			// gives "".
			final Scanner s = new Scanner(gzis).useDelimiter("\\A");
			out.append(s.hasNext() ? s.next() : "");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				gzis.close();
				fis.close();
			} catch (Exception e) {
			}
		}
		// The file is deleted only after a successful read. On a read error it stays and null is
		// returned.
		file.delete();
		return out.toString();

	}

	/**
	 * @Adds html data to a journey package
	 * 
	 * @params The html contained in the file (List<ContentPageView> data), the
	 *         session (Session session), the website id (int websiteId) and
	 *         the store date (String date).
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public void addFilesToTar(List<ContentPageView> data, Session session, int websiteId, String date)
			throws JourneyGeneratorException {

		String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator
				+ ((session.getIsfavourite() == 1) ? "favourite" : "package" + File.separator + date);
		File dir = new File(packageDir);
		if (!dir.exists()) {
			dir.mkdirs();
			// Write permission is granted to all users, not only the owner.
			dir.setWritable(true, false);
		}

		// Every getLockObjectFor call must be matched by releaseLockObjectFor for the same session
		// id, or that session's count stays in mainLocker.
		Object writeLocker = getLockObjectFor(session.getId());
		ObjectMapper mapper = new ObjectMapper();
		// Lets NaN and Infinity tokens in the stored JSON parse as numbers.
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
		synchronized (writeLocker) {

			String tarFilename = packageDir + File.separator + session.getId() + ".tar.gz";
			File tarFile = new File(tarFilename);
			try {

				if (!tarFile.exists()) {
					createTar(tarFilename, data);
				} else {

					InputStream fis = new FileInputStream(tarFile);
					GZIPInputStream gzis = new GZIPInputStream(fis);
					TarArchiveInputStream tarInput = new TarArchiveInputStream(gzis);

					TarArchiveEntry currentEntry = getEntry(tarInput);
					// The journey entry ("<sessionId>.json") is no page view: it is kept here and
					// written back after the page views.
					StringBuilder journeyData = new StringBuilder();

					while (currentEntry != null) {

						String name = currentEntry.getName();
						// Takes the text between the first '_' and the first '.'. Example:
						// "pv_345.json" gives 345. A name without '_', such as "345.json", also
						// gives 345, since indexOf returns -1.
						long pageViewId = ProcessorUtils
								.parseLong(name.substring(name.indexOf("_") + 1, name.indexOf(".")));
						ContentPageView content = new ContentPageView();
						content.setPageViewId(pageViewId);
						boolean contains;

						// At this point content holds only the page view id, so the lookup goes
						// through ContentPageView.equals with that id alone.
						contains = data.contains(content);
						StringBuilder htmlData = new StringBuilder();
						// The tar stream reports end of input at the end of the current entry, so
						// this reads only that entry. The reader is not closed because that would
						// close the archive stream.
						BufferedReader br = new BufferedReader(new InputStreamReader(tarInput));
						String line;
						while ((line = br.readLine()) != null) {
							if (currentEntry.getName().startsWith("pv_"))
								htmlData.append(line);
							else
								journeyData.append(line);
						}
						if (!name.startsWith("pv_")) {
							currentEntry = getEntry(tarInput);
							continue;
						}

						content.setHtmlData(mapper.readValue(htmlData.toString(), HTMLData.class));
						// Page views found only in the stored archive are appended to the caller's
						// list. The whole list is then written back by createTar.
						if (!contains)
							data.add(content);
						else {
							// Merge the stored page view into the matching entry of the new data
							for (ContentPageView contentPageView : data) {
								if (pageViewId == contentPageView.getPageViewId()) {
									HTMLData newHtmlData = contentPageView.getHtmlData();

									// The stored H is taken only when the new entry's H is missing or empty.
									if (!content.getHtmlData().equals("") && (newHtmlData.getH() == null || newHtmlData.getH().equals("")))
										newHtmlData.setH(content.getHtmlData().getH());

									// Stored patches are added after the new ones, skipping any
									// that PatchData.equals finds already present.
									for (PatchData patchData : content.getHtmlData().getX()) {
										if (!newHtmlData.getX().contains(patchData)) {
											newHtmlData.addPatch(patchData);
										}
									}
								}
							}
						}

						currentEntry = getEntry(tarInput);
					}

					gzis.close();
					fis.close();
					// The archive is rewritten only after its input streams are closed, and the
					// merged list replaces all stored page view entries.
					createTar(tarFilename, data);
					if (journeyData.length() > 0)
						addContentToGZTarFile(journeyData.toString(), session.getId() + "", session, websiteId, date,
								session.getIsfavourite() == 1);
				}

				tarFile.setWritable(true, false);

			} catch (Exception e) {
				throw new JourneyGeneratorException(e);
			}

		}

		releaseLockObjectFor(session.getId());

	}

	/**
	 * @Creates a tar file
	 * 
	 * @params The tar filename (String tarFilename) and the html contained in
	 *         the file (List<ContentPageView> data)
	 * 
	 * @return Nothing
	 * 
	 * @throws IOException
	 * @throws CompressorException
	 * @throws ArchiveException
	 **/

	private void createTar(String tarFilename, List<ContentPageView> data)
			throws IOException, CompressorException, ArchiveException {
		CompressorStreamFactory csf = new CompressorStreamFactory();
		ArchiveStreamFactory asf = new ArchiveStreamFactory();
		FileOutputStream fos = new FileOutputStream(tarFilename);
		CompressorOutputStream cos = csf.createCompressorOutputStream("gz", fos);
		ArchiveOutputStream aos = asf.createArchiveOutputStream("tar", cos);

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);

		for (ContentPageView htmlData : data) {
			String json = mapper.writeValueAsString(htmlData.getHtmlData());
			TarArchiveEntry textFile = new TarArchiveEntry("pv_" + htmlData.getPageViewId() + ".json");
			// The header size and the written bytes both come from getBytes() in the default
			// charset, so they match; a mismatch makes closeArchiveEntry fail.
			textFile.setSize(json.getBytes().length);
			aos.putArchiveEntry(textFile);
			aos.write(json.getBytes());
			aos.closeArchiveEntry();
		}

		aos.close();
		cos.close();
		fos.close();
	}

	/**
	 * @Adds content to a zipped tar file
	 * 
	 * @params The content to write (String json), the entry name without
	 *         extension (String toAddFilename), the session (Session session),
	 *         the website id (int websiteId), the store date (String date) and
	 *         the favourite mode (boolean fav).
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public void addContentToGZTarFile(String json, String toAddFilename, Session session, int websiteId, String date,
			boolean fav) throws JourneyGeneratorException {

		String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator
				+ ((fav) ? "favourite" : "package" + File.separator + date);

		try {
			Object writeLocker = getLockObjectFor(session.getId());
			synchronized (writeLocker) {

				CompressorStreamFactory csf = new CompressorStreamFactory();
				ArchiveStreamFactory asf = new ArchiveStreamFactory();

				String tarFilename = packageDir + File.separator + session.getId() + ".tar.gz";

				File tarFile = new File(tarFilename);
				// A missing archive is created holding only this entry. An existing one is copied
				// entry by entry into a new archive.
				if (!tarFile.exists()) {

					TarArchiveOutputStream gzOut = new TarArchiveOutputStream(new GZIPOutputStream(
							new BufferedOutputStream(new FileOutputStream(tarFilename))));

					TarArchiveEntry textFile = new TarArchiveEntry(toAddFilename + ".json");
					// The tar header size must equal the bytes written, or closing the entry
					// fails. Both calls use getBytes() with the same default charset.
					textFile.setSize(json.getBytes().length);
					gzOut.putArchiveEntry(textFile);
					gzOut.write(json.getBytes());
					gzOut.closeArchiveEntry();
					gzOut.close();

				} else {
					File toAddFile = File.createTempFile("tempJson", ".json");
					ProcessorUtils.write(toAddFile, json);
					// The temporary archive is built in the package folder, e.g.
					// tmpTar345.tar.gz.tar, and then renamed over the original.
					File tempFile = new File(packageDir, "tmpTar" + tarFile.getName() + ".tar");
					FileInputStream fis = new FileInputStream(tarFile);

					CompressorInputStream cis = csf.createCompressorInputStream("gz", fis);
					ArchiveInputStream ais = asf.createArchiveInputStream("tar", cis);

					FileOutputStream fos = new FileOutputStream(tempFile);

					CompressorOutputStream cos = csf.createCompressorOutputStream("gz", fos);

					ArchiveOutputStream aos = asf.createArchiveOutputStream("tar", cos);

					ArchiveEntry nextEntry;
					while ((nextEntry = ais.getNextEntry()) != null) {
						// An existing entry with the same name is left out, so adding an entry
						// replaces it rather than duplicating it.
						if (!nextEntry.getName().equals(toAddFilename + ".json")) {
							aos.putArchiveEntry(nextEntry);
							// The third argument is the copy buffer size, not a length. The copy
							// stops at the end of the current entry.
							IOUtils.copy(ais, aos, (int) nextEntry.getSize());
							aos.closeArchiveEntry();
						}
					}

					TarArchiveEntry entry = new TarArchiveEntry(toAddFilename + ".json");
					// The entry size comes from the written file's length, so it matches the bytes
					// copied below.
					entry.setSize(toAddFile.length());
					aos.putArchiveEntry(entry);
					FileInputStream toAddInput = new FileInputStream(toAddFile);
					IOUtils.copy(toAddInput, aos, (int) toAddFile.length());
					toAddInput.close();
					aos.closeArchiveEntry();
					aos.finish();

					ais.close();
					aos.close();

					File finalFile = new File(tarFilename);
					// The original is deleted before the rename, so between these two calls no
					// archive exists at tarFilename.
					finalFile.delete();
					tempFile.renameTo(finalFile);
					toAddFile.delete();

				}

				tarFile.setWritable(true, false);
			}

			releaseLockObjectFor(session.getId());

		} catch (Exception e) {
			e.printStackTrace();
			throw new JourneyGeneratorException(e);
		}

	}

	/**
	 * @Gets a lock obj for multithread support
	 * 
	 * @params The session id (long sessionId)
	 * 
	 * @return The session's lock object
	 * 
	 **/
	private Object getLockObjectFor(long sessionId) {

		// Counts callers per session id and returns the lock shared by every caller for that id:
		// the interned id string, so two callers for session 345 lock the same object.
		synchronized (mainLocker) {
			// Keys are the session id as a decimal string, e.g. 345 becomes "345".
			Integer counter = mainLocker.get(sessionId + "");

			if (counter == null)
				counter = 1;
			else
				counter++;

			mainLocker.put(sessionId + "", counter);
			return (sessionId + "").intern();
		}

	}

	/**
	 * @Releases the locker obj of the main locker
	 * 
	 * @params The session id (long sessionId)
	 * 
	 * @return void
	 * 
	 **/
	private void releaseLockObjectFor(long sessionId) {

		synchronized (mainLocker) {

			Integer counter = mainLocker.get(sessionId + "");

			// Releasing an id with no entry does nothing.
			if (counter == null)
				return;

			// The entry is removed when its count would reach zero, so the map holds only sessions
			// in use.
			if (counter == 1)
				mainLocker.remove(sessionId + "");
			else {
				counter--;
				mainLocker.put(sessionId + "", counter);
			}

		}

	}

	/**
	 * @Saves a journey package
	 * 
	 * @params The file to write (String json), the website id (int websiteId),
	 *         the store date (String date), the session (Session session),
	 *         the encryption mode and the favourite mode (boolean fav).
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public void savePackage(String json, int websiteId, String date, Session session, boolean encrypt, boolean fav)
			throws JourneyGeneratorException {

		try {

			String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator
					+ ((fav) ? "favourite" : "package" + File.separator + date);

			File dir = new File(packageDir);
			if (!dir.exists()) {
				dir.mkdirs();
				dir.setWritable(true, false);
			}

			// The size check always reads the package/<date> archive, whatever fav is, and
			// compares its uncompressed size in KB. Once the limit is reached, content is dropped
			// without an error.
			if ((getPackageSize(websiteId, date, session.getId())[1]) < Settings.getMaxJourneySize()) {
				// The bare session id names the journey entry, e.g. "345.json".
				// getGZIPTarStringContent reads that entry when pageViewId is 0.
				addContentToGZTarFile(json, session.getId() + "", session, websiteId, date, fav);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JourneyGeneratorException(e);
		}
	}

	/**
	 * @Marks a journey as favourite with an automatic comment
	 * 
	 * @params The website id (int websiteId), the session id (long
	 *         sessionId), the account (AccountInfo account) and the database
	 *         info (DBInfo c)
	 * 
	 * @return Nothing
	 * 
	 * @throws DaoException
	 **/
	public void moveFileToFavourite(int websiteId, long sessionId, AccountInfo account, DBInfo c)
			throws DaoException {
		// Passes no name or email, and user id 0.
		favourite(websiteId, sessionId, "Automatically created by Decibel Insight API", null, null, 0, account, c);
	}

	/**
	 * @Marks a journey as favourite and moves its package to the favourite
	 *       folder
	 * 
	 * @params The website id (int websiteId), the session id (long
	 *         sessionId), the comment, name, email and user id of the
	 *         favourite, the account (AccountInfo account) and the database
	 *         info (DBInfo c)
	 * 
	 * @return "OK" if the journey was marked, "KO" otherwise
	 * 
	 * @throws DaoException
	 **/
	public String favourite(int websiteId, long sessionId, String comment, String name, String email, long userId,
			AccountInfo account, DBInfo c) throws DaoException {
		// The favourite count from journeyFavoritesDAO is compared with the property's allowance.
		// At or above it, nothing changes and "KO" is returned.
		if (journeyFavoritesDAO.countFavourite(c) < account.getProperty(websiteId).getNumFavouriteJourneys()) {
			Session s = sessionDAO.get(sessionId, c);

			// A session already marked favourite returns "KO" without touching any files.
			if (s.getIsfavourite() != 1) {

				s.setIsfavourite(1);
				sessionDAO.save(s, c);
				Date d = sessionDAO.getDay(s.getStarttime(), c);
				DecibelDateFormatter sdf = new DecibelDateFormatter();
				String date = sdf.format(d);
				journeyFavoritesDAO.setFavourite(sessionId, comment, userId, name, email, c);

				String fileRoute = Settings.getJourneysPath() + File.separator + websiteId + File.separator + "package"
						+ File.separator + date + File.separator + sessionId + ".tar.gz";

				File file = new File(fileRoute);
				if (file.exists()) {
					File target = new File(Settings.getJourneysPath() + File.separator + websiteId + File.separator
							+ "favourite" + File.separator + sessionId + ".tar.gz");
					try {
						if (!target.exists()) {
							// mkdirs also creates an empty directory at the target path itself.
							// Files.move with REPLACE_EXISTING then replaces that empty directory
							// with the archive.
							target.mkdirs();
							target.createNewFile();
						}
						Files.move(file.toPath(), target.toPath(),
								StandardCopyOption.REPLACE_EXISTING);
					} catch (Exception e) {
						// A failed move is only logged: the session stays marked favourite and
						// "OK" is still returned.
						LOG.severe("Error while moving file to favourite", e);
					}
				}

				return "OK";
			}

		} else {
			LOG.forceLog(String.format("Account %s can't add more favourites", account.getAccountNumber()));
		}
		return "KO";
	}

	/**
	 * @Unbookmarks a journey as favourite
	 * 
	 * @params The session id (long sessionId), the database info (DBInfo c)
	 * 
	 * @return "OK" if the journey was unmarked, "KO" otherwise
	 **/
	public String unfavourite(long sessionId, DBInfo c) throws DaoException {

		Session s = sessionDAO.get(sessionId, c);
		if (s.getIsfavourite() != 0) {
			s.setIsfavourite(0);
			sessionDAO.save(s, c);
			journeyFavoritesDAO.unfavourite(sessionId, c);
			// The day comes from the session start time, so the archive returns to the
			// package/<date> folder that getPackage and getPackageSize read.
			Date d = sessionDAO.getDay(s.getStarttime(), c);
			DecibelDateFormatter sdf = new DecibelDateFormatter();
			String date = sdf.format(d);

			String fileRoute = Settings.getJourneysPath() + File.separator + s.getWebsiteid() + File.separator
					+ "favourite" + File.separator + sessionId + ".tar.gz";

			File file = new File(fileRoute);
			if (file.exists()) {
				File target = new File(Settings.getJourneysPath() + File.separator + s.getWebsiteid() + File.separator
						+ "package" + File.separator + date + File.separator + sessionId + ".tar.gz");
				try {
					if (!target.exists()) {
						// As in favourite, mkdirs leaves an empty directory at the target path,
						// which the move then replaces.
						target.mkdirs();
						target.createNewFile();
					}
					Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception e) {
					LOG.severe("Error while moving file to favourite", e);
				}
			}

			return "OK";

		} else
			return "KO";
	}

	/**
	 * @Saves an html file
	 * 
	 * @params The file to write (String with html), the website id (int
	 *         websiteId), the store date (String date), the session (Session
	 *         session), the pageview (PageView pageView), the encryption mode
	 *         and the favourite mode (boolean fav).
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public void saveHTML(String json, int websiteId, String date, Session session, PageView pageView, boolean encrypt,
			boolean fav) throws JourneyGeneratorException {

		try {
			String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator
					+ ((fav) ? "favourite" : "package" + File.separator + date);
			File dir = new File(packageDir);
			if (!dir.exists()) {
				dir.mkdirs();
				dir.setWritable(true, false);
			}
			if ((getPackageSize(websiteId, date, session.getId())[1]) < Settings.getMaxJourneySize()) {
				// Page view entries are named pv_<id>.json, the form the readers parse the id
				// from.
				addContentToGZTarFile(json, "pv_" + pageView.getId(), session, websiteId, date, fav);
			}

		} catch (Exception e) {
			throw new JourneyGeneratorException(e);
		}

	}

	/**
	 * @Gets a package's size into arrays
	 * 
	 * @params The website id (int websiteId), the package day (String date) and
	 *         the lead / session Id (long sessionId)
	 * 
	 * @return The compressed size and the uncompressed size, in KB
	 **/

	public long[] getPackageSize(int websiteId, String date, long sessionId) {

		String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator + "package"
				+ File.separator + date;
		File file = new File(packageDir + File.separator + sessionId + ".tar.gz");
		long[] values = new long[2];
		if (file.exists()) {
			try {
				// The compressed size is set first. If reading the trailer fails, the result still
				// carries it, with an uncompressed size of 0. A missing file gives {0, 0}.
				values[0] = file.length() / 1024;
				values[1] = getGZIPSize(file);
				return values;
			} catch (IOException e) {

				return values;
			}
		} else {

			return values;
		}
	}

	/**
	 * @Gets a gzip file's extracted size
	 * 
	 * @params The file (File file)
	 * 
	 * @return Long
	 **/

	private long getGZIPSize(File file) throws FileNotFoundException, IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		// The gzip trailer ends with the uncompressed length modulo 2^32, stored as four
		// little-endian bytes, so only the last four bytes are read. A file shorter than four
		// bytes gives a negative seek position, which throws IOException.
		raf.seek(raf.length() - 4);
		int b4 = raf.read();
		int b3 = raf.read();
		int b2 = raf.read();
		int b1 = raf.read();
		// b1 is the highest byte. Example: trailer bytes 00 10 00 00 give b4=0x00 and b3=0x10, so
		// val is 0x1000 = 4096 and the method returns 4 (KB, rounded down).
		int val = (b1 << 24) | (b2 << 16) + (b3 << 8) + b4;
		raf.close();
		return val / 1024;
	}

	/**
	 * @Generates a journey JSON and puts the journey in a .tar.gz
	 * 
	 * @params The journeyData Object (JourneyData journey), the website id (int
	 *         websiteId), the store date (String date), the session (Session
	 *         session)
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public void savePackage(JourneyData journey, int websiteId, String date, Session session)
			throws JourneyGeneratorException {

		ObjectMapper mapper = new ObjectMapper();
		try {
			// The session's favourite flag picks the folder, and encrypt is always false here.
			if (session.getIsfavourite() == 1) {
				savePackage(mapper.writeValueAsString(journey), websiteId, date, session, false, true);
			} else {
				savePackage(mapper.writeValueAsString(journey), websiteId, date, session, false, false);
			}
		} catch (Exception e) {
			throw new JourneyGeneratorException(e);
		}
	}

	/**
	 * @Gets clickinfo data from another Decibel Web server
	 * 
	 * @params The session id (long sessionId), the database info (DBInfo c)
	 * 
	 * @return Nothing
	 * 
	 * @throws JourneyGeneratorException
	 **/
	public void recoverClickInfoData(long sessionId, DBInfo c) throws JourneyGeneratorException {

		try {
			Session s = sessionDAO.get(sessionId, c);
			SessionFiledata filedata = sessionFiledataDAO.getById(sessionId, c);
			// The path carries the MD5 of "<starttime>_<sessionId>_<websiteId>", followed by the
			// website id and the session id.
			String json = webserviceClient.get("http://" + filedata.getFileserver() + ":4567/getJourney/"
					+ ProcessorUtils.getMD5(s.getStarttime() + "_" + sessionId + "_" + s.getWebsiteid()) + "/"
					+ s.getWebsiteid() + "/" + sessionId);

			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);

			JourneyData journey = mapper.readValue(json, JourneyData.class);

			for (PageViewData pv : journey.getPages()) {
				PageView pageView = pageViewDAO.get(pv.getId(), c);
				for (PatchData patch : pv.getX()) {
					// Only patches with a click X coordinate are saved, and coordinates are
					// truncated to whole numbers.
					if (patch.getcX() != null) {
						// The click time is the page view start plus the patch time divided by
						// 1000 with integer division. Example: start 1000 and patch time 2500 give
						// 1002.
						clickinfoDAO.saveClickInfoRecovered(pv.getId(), pageView.getPageid(),
								"" + patch.getcX().intValue(), "" + patch.getcY().intValue(), patch.getcT() + "", 0,
								pageView.getStarttime() + patch.getT().intValue() / 1000, c);
					}
				}
			}
		} catch (Exception e) {
			throw new JourneyGeneratorException(e);
		}
	}

	/**
	 * @Opens a .tar.gz and makes a JourneyData object
	 * 
	 * @params The lead or session id (long sessionId), the website id (int
	 *         websiteId), the favourite mode (boolean isFavourite) and the
	 *         store date (String date)
	 * 
	 * @return JourneyData
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 * 
	 * @throws BaseException
	 * 
	 **/
	public JourneyData getJourneyJSON(long sessionId, int websiteId, boolean isFavourite, String date, DBInfo c)
			throws FileNotFoundException, IOException, BaseException {
		Object writeLocker = getLockObjectFor(sessionId);
		StringBuilder result = new StringBuilder();
		StringBuilder pageViews = new StringBuilder("[{");
		synchronized (writeLocker) {

			String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator
					+ ((isFavourite) ? "favourite" : "package" + File.separator + date);

			File file = new File(packageDir + File.separator + sessionId + ".tar.gz");
			if (file.exists()) {
				InputStream fis = new FileInputStream(file);
				GZIPInputStream gzis = new GZIPInputStream(fis);
				TarArchiveInputStream tarInput = new TarArchiveInputStream(gzis);
				TarArchiveEntry currentEntry = getEntry(tarInput);

				while (currentEntry != null) {
					extractInfoFromTarElement(currentEntry, pageViews, tarInput);
					currentEntry = getEntry(tarInput);
				}

				gzis.close();
				fis.close();
			} else {
				// The plain "<sessionId>.json" is read only when no archive exists. With an
				// archive, result stays empty and the journey is rebuilt from the database.
				file = new File(packageDir + File.separator + sessionId + ".json");
				if (file.exists()) {
					result.append(ProcessorUtils.readExact(file));
				}
			}

		}

		// With no pv entry the text is still "[{", so it becomes "[{}]": a list with one empty
		// object, not an empty list.
		if (pageViews.length() == 2)
			pageViews.append("}");
		pageViews.append("]");
		releaseLockObjectFor(sessionId);
		return createJourneyDataJson(result, pageViews, sessionId, websiteId, c);
	}

	private void extractInfoFromTarElement(TarArchiveEntry currentEntry, StringBuilder pageViews,
			TarArchiveInputStream tarInput) throws IOException {

		// Page view objects after the first are separated by commas. Entries not named pv_ add
		// nothing.
		if (currentEntry.getName().startsWith("pv_") && !pageViews.toString().equals("[{"))
			pageViews.append(",{");

		if (currentEntry.getName().startsWith("pv_")) {
			pageViews.append("\"pageViewId\":");
			// Example: "pv_345.json" gives "345".
			pageViews.append(currentEntry.getName().substring(3, currentEntry.getName().indexOf(".")));
			pageViews.append(",\n");
		}

		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(tarInput));
		while ((line = br.readLine()) != null) {
			if (currentEntry.getName().startsWith("pv_"))
				pageViews.append(line.substring(1, line.length() - 1));
		}

		if (currentEntry.getName().startsWith("pv_"))
			pageViews.append("}");

	}

	private JourneyData createJourneyDataJson(StringBuilder result, StringBuilder pageViews, long sessionId,
			int websiteId, DBInfo c) throws IOException, BaseException {

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);

		JourneyData data;
		// An empty result means the journey header comes from the database, with one page per
		// stored page view.
		if (result.length() == 0) {
			Session session = sessionDAO.get(sessionId, c);
			data = getJourneyData(websiteId, session, c);
			List<PageView> sessionPageViews = pageViewDAO.getPageViewsInSession(sessionId, c);
			for (PageView p : sessionPageViews) {
				data.addPage(generatePageviewData(p, session, c));
			}
		} else
			data = mapper.readValue(result.toString(), JourneyData.class);

		List<HTMLDataExtended> html = mapper.readValue(pageViews.toString(), mapper.getTypeFactory()
				.constructCollectionType(List.class, HTMLDataExtended.class));

		// Because of that placeholder the outer loop runs at least once, so every page gets its
		// tab counter even when the archive has no page views. Metadata is fetched once per entry
		// and page pair; for example, 3 entries and 4 pages make 12 lookups.
		for (HTMLDataExtended d : html) {
			for (PageViewData pv : data.getPages()) {
				PageviewMetadata metadata = pageviewMetadataDAO.get(pv.getId(), c);

				pv.setTab(metadata.getTabCounter());
				if (pv.getId() == d.getPageViewId()) {

					pv.setH(d.getH());
					for (PatchData patch : d.getX()) {
						pv.addPatch(patch);
					}
				}
			}
		}

		return data;
	}

	/**
	 * @Creates a JourneyData object
	 * 
	 * @params The website id (Integer websiteId), the session (Session session)
	 * 
	 * @return The Journey data object
	 * 
	 * @throws BaseException
	 * 
	 **/
	private JourneyData getJourneyData(Integer websiteId, Session session, DBInfo c) throws BaseException {

		IPTable ip = ipTableDAO.get(session.getIp(), c);
		Lead lead = leadDAO.get(session.getLeadid(), c);

		JourneyData journey = new JourneyData();
		journey.setId(session.getId());
		journey.setIp(session.getIp());
		if (lead != null) {
			journey.setUserid(lead.getUserId());
		}

		journey.setSessionId(session.getSessionid());
		journey.setScreenheight(session.getScreenresh());
		journey.setScreenwidth(session.getScreenresw());
		journey.setIpstring(ProcessorUtils.getIP(session.getIp()));
		journey.setStarttime(session.getStarttime());
		if(classificationDAO.getById(session.getBrowser(), c) != null) {
			journey.setBrowser(classificationDAO.getById(session.getBrowser(), c).getName());
		}
		if(classificationDAO.getById(session.getOs(), c) != null) {
			journey.setOs(classificationDAO.getById(session.getOs(), c).getName());
		}
		journey.setMobile(getMobile(session));
		journey.setChannelname(getChannelName(session, c));
		if(classificationDAO.getById(session.getLanguage(), c) != null) {
			journey.setLanguagecode(classificationDAO.getById(session.getLanguage(), c).getName());
			// The classification name is used as a language tag and shown in the JVM's default
			// locale.
			journey.setLanguage(Locale.forLanguageTag(journey.getLanguagecode()).getDisplayLanguage());
		}
		Country country = countryDAO.get(session.getCountry(), c);
		if (country != null) {
			journey.setCountryname(country.getName());
		}
		// Without an IP entry, region and city are empty strings, which setLocation skips.
		journey.setRegion((ip != null) ? ip.getRegion() : "");
		journey.setCity((ip != null) ? ip.getCity() : "");
		journey.setLeadid(session.getLeadid());

		// ISP and company must be set before setContact, which reads both. setLocation runs after
		// country, region and city are filled.
		setISPAndCompany(journey, lead, ip, websiteId, c);
		setContact(journey);
		setLocation(journey);

		journey.setJourneyflags(session.getJourneyflags());
		return journey;
	}

	/**
	 * @Generates a PageView data object
	 * 
	 * @params The pageview (PageView PageView), the session (Session session)
	 * 
	 * @return The PageView data object
	 * 
	 * @throws DaoException
	 * 
	 **/
	private PageViewData generatePageviewData(PageView pageView, Session session, DBInfo c) throws DaoException {

		Page page = pageDAO.get(pageView.getPageid(), c);
		PageViewData pvData = null;

		if (pvData == null) {
			pvData = new PageViewData();
			pvData.setId(pageView.getId());

		}

		pvData.setT(pageView.getStarttime());
		pvData.setC(pageView.getConnTime());
		pvData.setD(pageView.getDownTime());
		pvData.setR(pageView.getRendTime());
		pvData.setW(pageView.getWaitTime());
		// f is the wait time capped by the fire time, but never below the connect time. Example:
		// connect 50, fire 300 and wait 200 give 200; with connect 250 the result is 250.
		pvData.setF(Math.max(pageView.getConnTime(), Math.min(pageView.getFireTime(), pageView.getWaitTime())));
		pvData.setFo(pageView.getFocusTime());
		pvData.setDu(pageView.getEndtime() - pageView.getStarttime());
		pvData.setVw(session.getViewportw());
		pvData.setVh(session.getViewporth());
		pvData.setNt(pageView.getNavType());
		// A title id of 0 or less gives an empty title. A positive id with no matching row leaves
		// the title unset.
		if (pageView.getTitleId() > 0) {
			PageTitle title = pageTitleDAO.getById(pageView.getTitleId(), c);
			if (title != null)
				pvData.setPt(title.getTitle());
		} else {
			pvData.setPt("");
		}

		pvData.setM(pageView.getMethod());
		pvData.setPh(page.getHostName());
		pvData.setPp(page.getPagePath());
		// The fragment is looked up only for a positive id; otherwise it stays unset.
		if (pageView.getFragmentId() > 0 ) {
			PageFragment fragment = pageFragmentDAO.getById(pageView.getFragmentId(), c);
			if (fragment != null)
				pvData.setPf(fragment.getFragment());
		}

		// The query is looked up only for a positive id; otherwise it stays unset.
		if (pageView.getQueryId() > 0) {
			PageQuery query = pageQueryDAO.getById(pageView.getQueryId(), c);
			if (query != null)
				pvData.setPq(query.getQuery());
		}
		pvData.setPr(RoleUtills.getPageRoleName(pageView.getPagerole()));
		// 1 when the page view has any form views, otherwise 0.
		pvData.setHf((formViewDAO.getFormViews(session.getId(), pageView.getId(), c)).isEmpty() ? 0 : 1);
		pvData.setJe(pageView.getJourneyError());
		pvData.setJf(pageView.getJourneyflags());

		return pvData;
	}

	/**
	 * @Gets the channelname (referer) of a session
	 * 
	 * @params The session (Session session), the database info (DBInfo c).
	 * 
	 * @return A String with the channel's name
	 * 
	 * @throws DaoException
	 * 
	 **/
	private String getChannelName(Session session, DBInfo c) throws DaoException {

		Classification ch =  classificationDAO.getById(session.getChannel(), c);
		// A session without a referer, or with no matching channel classification, counts as
		// "Direct".
		return (session.getReferer() == null || ch == null) ? "Direct" : ch.getName();

	}

	/**
	 * @Gets the mobile name of a session
	 * 
	 * @params The session (Session session)
	 * 
	 * @return A String with the mobile type name
	 **/
	private String getMobile(Session session) {

		int mobile = session.getMobile();
		// 2 is Tablet, 1 is Mobile, and any other value is Desktop.
		return mobile == 2 ? "Tablet" : ((mobile == 1) ? "Mobile" : "Desktop");

	}

	/**
	 * @Sets the contact of a journey data object
	 * 
	 * @params The journey data (JourneyData journey)
	 * 
	 * @return Nothing
	 **/
	private void setContact(JourneyData journey) {

		String contact = journey.getIpstring();

		if ("0.0.0.0".equals(contact)) {
			contact = "Anonymous";

		} else {

			if (!"".equals(journey.getIspname())) {
				contact = journey.getIspname();
			}

			if (!"".equals(journey.getCompanyname())
					&& !journey.getIspname().equals(journey.getCompanyname())) {
				contact = journey.getCompanyname();
			}
		}

		journey.setContact(contact);

	}

	/**
	 * @Sets the location of a journey data object
	 * 
	 * @params The journey data (JourneyData journey)
	 * 
	 * @return Nothing
	 **/
	private void setLocation(JourneyData journey) {

		String location = journey.getCountryname();

		// Region and city are prefixed only when not null, empty or "Unknown", and a city equal to
		// the region is skipped. Example: city X, region R and country C give "X, R, C".
		if (!"Unknown".equals(journey.getRegion()) && journey.getRegion() != null && !"".equals(journey.getRegion())) {
			location = journey.getRegion() + (location != null ? ", " + location : "");
		}
		if (!"Unknown".equals(journey.getCity()) && journey.getCity() != null && !"".equals(journey.getCity())
				&& !journey.getCity().equals(journey.getRegion())) {
			location = journey.getCity() + (location != null ? ", " + location : "");
		}

		journey.setLocation(location);

	}

	/**
	 * @Sets the ISP and company to the journey data object
	 * 
	 * @params The journey data (JourneyData journey), the Lead (Lead lead),
	 *         the IP Entry (IPTable ip) and the website id (int websiteID)
	 * 
	 * @return Nothing
	 * 
	 * @throws DaoException
	 * 
	 **/
	private void setISPAndCompany(JourneyData journey, Lead lead, IPTable ip, int websiteId, DBInfo c)
			throws DaoException {

		PropertyInfo prop = accountService.getPropertyFromFullList(websiteId);

		// Company and ISP names are filled only for properties with lead info. An id of 0, or no
		// matching classification, gives "".
		if (prop != null && prop.isLeadInfo()) {
			if (lead != null && classificationDAO.getById(lead.getCompany(), c) != null) {
				journey.setCompanyname((lead.getCompany() != 0) ? classificationDAO.getById(lead.getCompany(), c).getName() : "");
			} else {
				journey.setCompanyname("");
			}
			if ((ip != null && ip.getIsp() != null) && classificationDAO.getById(ip.getIsp(), c) != null) {
				journey.setIspname((ip.getIsp() != 0) ? classificationDAO.getById(ip.getIsp(), c).getName() : "");
			} else {
				journey.setIspname("");
			}
		} else {
			journey.setCompanyname("");
			journey.setIspname("");
		}

	}

	/**
	 * @Gets and extracts the file from a .tar.gz file
	 * 
	 * @params The lead or session id (long sessionId), the session file
	 *         (File file), the pageview id (long pageViewId)
	 * 
	 * @return String
	 **/

	public String getGZIPTarStringContent(long sessionId, File file, long pageViewId)
			throws FileNotFoundException, IOException {

		Object writeLocker = getLockObjectFor(sessionId);
		String result = "";
		synchronized (writeLocker) {

			InputStream fis = new FileInputStream(file);
			GZIPInputStream gzis = new GZIPInputStream(fis);
			TarArchiveInputStream tarInput = new TarArchiveInputStream(gzis);
			TarArchiveEntry currentEntry = getEntry(tarInput);
			BufferedReader br = null;

			while (currentEntry != null) {
				boolean breakCondition = false;
				br = new BufferedReader(new InputStreamReader(tarInput));
				String line;

				// A page view id of 0 selects the journey entry "<sessionId>.json"; any other id
				// selects "pv_<id>.json". Reading stops at the first match, lines are joined
				// without newlines, and no match returns "".
				if (pageViewId == 0 && currentEntry.getName().equals(sessionId + ".json")) {
					while ((line = br.readLine()) != null) {
						result += line;
					}
					breakCondition = true;
				} else if (currentEntry.getName().equals("pv_" + pageViewId + ".json")) {
					while ((line = br.readLine()) != null) {
						result += line;
					}
					breakCondition = true;
				}
				if (breakCondition)
					break;
				currentEntry = getEntry(tarInput);
			}

			gzis.close();
			fis.close();
		}
		releaseLockObjectFor(sessionId);
		return result;
	}

	/**
	 * @Gets a tar entry
	 * 
	 * @params The tar archive stream (TarArchiveInputStream tarInput)
	 * 
	 * @return A tar archive entry, or null when there are no more entries
	 **/

	public TarArchiveEntry getEntry(TarArchiveInputStream tarInput) {
		// Any read error, including a truncated archive, is treated as the end of entries. A
		// damaged archive therefore yields the entries before the damage.
		try {
			return tarInput.getNextTarEntry();
		} catch (EOFException e) {
			return null;
		} catch (IOException e) {
			return null;
		}

	}

	/**
	 * @Extracts a package of journey data
	 * 
	 * @params The website id (int websiteId), the store date (String date), the
	 *         session or lead id (long session), the encryption mode
	 *         (encrypt).
	 * 
	 * @return A String with the journey or journeySummary's package
	 * 
	 * @throws JourneyGeneratorException
	 **/

	public String getPackage(int websiteId, String date, long sessionId, boolean encrypt)
			throws JourneyGeneratorException {

		// Only the package/<date> folder is read, never the favourite folder.
		String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator + "package"
				+ File.separator + date;
		File file = new File(packageDir + File.separator + sessionId + ".tar.gz");

		if (!file.exists()) {
			throw new JourneyGeneratorException(new Exception("Package doesn't exist"));
		}
		try {
			return getGZIPTarStringContent(sessionId, file, 0);
		} catch (Exception e) {
			throw new JourneyGeneratorException(e);
		}

	}

	/**
	 * @Gets the journey or journeySummary's PageView package size
	 * 
	 * @params The session or lead id (long sessionId), the website id (int
	 *         websiteId), the pageview id (long pageViewId), the store date
	 *         (String date)
	 * 
	 * @return The PageView entry size in KB
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 **/

	public long getGZIPTarPageViewSize(long sessionId, int websiteId, long pageViewId, String date)
			throws FileNotFoundException, IOException {

		String packageDir = Settings.getJourneysPath() + File.separator + websiteId + File.separator + "package"
				+ File.separator + date;
		File file = new File(packageDir + File.separator + sessionId + ".tar.gz");

		Object writeLocker = getLockObjectFor(sessionId);
		long size = 0;

		synchronized (writeLocker) {
			InputStream fis = new FileInputStream(file);
			GZIPInputStream gzis = new GZIPInputStream(fis);
			TarArchiveInputStream tarInput = new TarArchiveInputStream(gzis);
			// Unlike getEntry, read errors here propagate to the caller.
			TarArchiveEntry currentEntry = tarInput.getNextTarEntry();

			while (currentEntry != null) {

				if (currentEntry.getName().equals("pv_" + pageViewId + ".json")) {
					// The size comes from the entry header, in KB rounded down. It stays 0 if no
					// entry matches.
					size = currentEntry.getSize() / 1024;
					break;
				}

				currentEntry = tarInput.getNextTarEntry();
			}
			gzis.close();
			fis.close();
		}
		releaseLockObjectFor(sessionId);
		file = null;
		return size;
	}

	public File getFileFromJar(String path, String extension) throws IOException {
		ConfigService configService = new ConfigService();
		return configService.getFileFromJar(path, extension);
	}

	public void retentionDelete(int websiteId, Date date) throws BaseException {
		String baseFolder = Settings.getJourneysPath() + File.separator + websiteId;
		try {
			// Only package and hmcache are scanned, so the favourite folder is kept.
			checkFoldersForDeletion(baseFolder + File.separator + "package", date);
			checkFoldersForDeletion(baseFolder + File.separator + "hmcache", date);
		} catch (Exception e) {
			LOG.severe("Error while deleting files in retention task", e);
			throw new BaseException(e);
		}
	}

	private void checkFoldersForDeletion(String folder, Date date) throws ParseException, IOException {
		DecibelDateFormatter sdf = new DecibelDateFormatter();
		File dir = new File(folder);
		File[] content = dir.listFiles();

		if (content != null) {
			for (File child : content) {
				if (child.isDirectory()) {
					String folderName = child.getName();
					// Folder names must parse as dates, and a folder dated before the cutoff is
					// removed with its contents. A name that doesn't parse throws and stops the
					// scan; folders handled before it stay deleted.
					if (sdf.parse(folderName).before(date)) {
						FileUtils.deleteDirectory(child);
					}
				}
			}
		}
	}
}
