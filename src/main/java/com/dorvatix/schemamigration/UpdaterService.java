/*
 * Applies versioned SQL scripts, found under scripts/<version>/<folder> on the class path, to a
 * master schema, to each account's main, working and property schemas, and to a stats schema. Each
 * script runs through the mysql client, and progress goes into a version table per schema through
 * DBVersionDAO, so an unfinished version resumes after its last recorded script and property.
 * performUpdate fixes the order: an initial check creates the version table when it is missing,
 * pending versions come from comparing the bundled version folders with finished rows, then each
 * pending version runs. Output builds up as HTML paragraphs, is rewritten to a log file after each
 * stage, and is posted as a notification on failure. Steps open their own connections and set them
 * on a shared DBInfo before DAO calls.
 */
package com.dorvatix.schemamigration;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.CMDExecution;
import com.dorvatix.base.WebserviceClient;
import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.filtering.DBVersionDAO;
import com.dorvatix.dao.filtering.entities.DBVersion;
import com.dorvatix.db.ConnectionPool;
import com.dorvatix.db.DBFactory;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Needs dbVersionDAO set, either by the Autowired field injection of the base class or by the
 * DAO-taking constructor, before any check runs.
 */
public class UpdaterService extends BeanWithAutowire {

	/**
	 * Reads and writes the version rows: whether a version is finished, its last finished script
	 * and, for split accounts, its last finished property.
	 */
	@Autowired
	DBVersionDAO dbVersionDAO;
	/**
	 * Used both for the status GET and for the failure notification POST.
	 */
	WebserviceClient webserviceClient;
	private static final DILogger LOG = new DILogger(UpdaterService.class.getName());

	/**
	 * Leaves dbVersionDAO to the Autowired injection.
	 */
	public UpdaterService(Integer threadId) {
		super(threadId);
		webserviceClient = new WebserviceClient();
	}
	
	/**
	 * Takes the DAO directly and passes -1 as the thread id.
	 */
	public UpdaterService(DBVersionDAO dbVersionDAO) {
		super(-1);
		this.dbVersionDAO = dbVersionDAO;
		webserviceClient = new WebserviceClient();
	}

	/**
	 * Any exception, such as an unreachable server, reads as not finished. True only once the
	 * status text holds the marker that performUpdate appends as its final step.
	 */
	public boolean isUpdateFinished() {
		try {
			String status = webserviceClient.get("http://" + Settings.getMainProcessingServer()
					+ ":4567/taskStatus/sqlUpdate");
			return status.contains("Update finished");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs the master check and versions, then each account in list order, then stats. The first
	 * exception stops the run, so later accounts and stats are not touched, and the method returns
	 * false after notifying. Each write replaces the log with the whole buffer, so the file always
	 * holds all output so far.
	 */
	public boolean performUpdate(List<AccountInfo> accounts) {
		File result = new File(Settings.getTempPath() + File.separator + "sqlUpdateLog.txt");
		boolean success = true;
		StringBuilder sb = new StringBuilder();
		sb.append("<p>Starting update, my version is ");

		try {
			sb.append(getCurrentVersion());
			sb.append("</p>");
			ProcessorUtils.write(result, sb.toString());

			if (!result.exists()) {
				result.createNewFile();
			}
			sb.append(performMasterInitialCheck());
			sb.append(checkMasterVersion());
			ProcessorUtils.write(result, sb.toString());

			for (AccountInfo account : accounts) {
				String output = performInitialCheck(account);
				sb.append(output);

				// The marker comes from the catch blocks of the initial checks. An account with no
				// main database skips everything else. When only the working schema is missing,
				// that output is dropped and no versions run for the account.
				if (!output.contains(" no database, will skip it")) {
					output = performInitialWorkingCheck(account);
					if (!output.contains(" no database, will skip it")) {
						sb.append(output);
						sb.append(checkVersion(account));
					}
				}
				ProcessorUtils.write(result, sb.toString());
			}

			sb.append(performStatsInitialCheck());
			sb.append(checkStatsVersion());

			sb.append("</p><p>");
			sb.append("Update finished</p>");

			ProcessorUtils.write(result, sb.toString());

		} catch (Exception e) {
			sb.append("<b>Error!!!</b><p>");
			if (e instanceof BaseException) {
				sb.append(((BaseException) e).getFullMessage());
			} else {
				sb.append(ExceptionUtils.getFullStackTrace(e));
			}
			try {
				ProcessorUtils.write(result, sb.toString());

			} catch (Exception e1) {
			}
			sb.append("</p>");
			sendNotification(sb.toString());
			success = false;
		}

		return success;
	}

	/**
	 * Pending versions are read on one connection. Each version then gets a fresh connection,
	 * which its lookup, script saves and finish all use through c.
	 */
	public String checkMasterVersion() throws DaoException {
		try {
			Connection conn = DBFactory.openGlobalConnection();
			StringBuilder sb = new StringBuilder();
			DBInfo c = new DBInfo();
			c.setHost(Settings.getDbUrl());
			c.setUsername(Settings.getDbUsername());
			c.setPassword(Settings.getDbPassword());
			c.setConnection(conn);
			c.setDaAccount("da-xxxxx");

			List<String> versions = getPendingVersions(c);
			DBFactory.close(conn);
			for (String version : versions) {
				conn = DBFactory.openGlobalConnection();
				c.setConnection(conn);
				sb.append(checkMasterVersion(version, c));
				DBFactory.close(conn);
			}

			return sb.toString();
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
	}

	/**
	 * With no row, every account script and every property script of the version runs from the
	 * start. With an unfinished row, the run resumes from the recorded last script. A finished row
	 * runs nothing but is still passed to finish.
	 */
	public String checkMasterVersion(String version, DBInfo c) throws DaoException {
		StringBuilder sb = new StringBuilder();

		sb.append("<p>");
		sb.append(version);
		sb.append(": Starting update on ");
		sb.append("da-xxxxx");
		sb.append(" </p>");

		DBVersion v = dbVersionDAO.getById(version, c);
		if (v == null) { // version not found

			sb.append(executeMasterUpdate(version, "account", "analytic_data_da-xxxxx",
					0, c));
			sb.append(executeMasterUpdate(version, "property",
					"analytic_data_da-xxxxx_xxxxx",
					0, c));

		} else if (v.getFinished() != 1) {
			// The number sits between the folder separator and the first "-": a last script of
			// "account/3-add.sql" gives 3, which getScripts takes as the last finished number.
			// With no last script the resume starts at 0.
			int lastScript = v.getLastScript() == null ? 0 : ProcessorUtils.parseInt(v.getLastScript().substring(
					v.getLastScript().indexOf(File.separator) + 1, v.getLastScript().indexOf("-")));
			// A resumed account folder is followed by all property scripts. Otherwise the property
			// folder resumes after its recorded number.
			if ((v.getLastScript() == null) || (v.getLastScript().contains("account"))) {

				sb.append(executeMasterUpdate(version, "account", "analytic_data_da-xxxxx",
						lastScript, c));
				sb.append(executeMasterUpdate(version, "property",
						"analytic_data_da-xxxxx_xxxxx", 0, c));
			} else {
				sb.append(executeMasterUpdate(version, "property", "analytic_data_da-xxxxx_xxxxx",
						lastScript, c));
			}
		}
		dbVersionDAO.finish(version, c);

		sb.append("<p>Finished update on ");
		sb.append("da-xxxxx");
		sb.append(" </p>");

		return sb.toString();
	}

	/**
	 * Records each script as last finished only after it runs without throwing. After a failure
	 * the previous script stays recorded, so a resume starts again at the failed one.
	 */
	private String executeMasterUpdate(String version, String folder, String schema,
			int lastScript, DBInfo c) throws DaoException {
		StringBuilder sb = new StringBuilder();

		List<File> files = getScripts(version, folder, lastScript);
		for (File f : files) {

			sb.append("<p>");
			sb.append("Executing ");
			sb.append(folder);
			sb.append(" script ");
			sb.append(f.getName());
			sb.append("</p>");

			sb.append("<p>");
			sb.append(executeScript(f.getAbsolutePath(), schema, c));
			sb.append("</p>");

			dbVersionDAO.saveLastFinishedScript(folder + File.separator + f.getName(),
					version, c);
		}

		return sb.toString();
	}

	/**
	 * Unlike the master and account paths, one connection serves every version and is closed only
	 * at the end.
	 */
	public String checkStatsVersion() throws DaoException {
		try {

			Connection conn = DBFactory.openGlobalConnection();

			StringBuilder sb = new StringBuilder();
			DBInfo c = new DBInfo();
			c.setHost(Settings.getDbUrl());
			c.setUsername(Settings.getDbUsername());
			c.setPassword(Settings.getDbPassword());
			c.setConnection(conn);
			c.setDaAccount("server_stats");

			List<String> versions = getPendingVersions(c);
			for (String version : versions) {
				sb.append(checkStatsVersion(c, version));
			}
			DBFactory.close(conn);
			return sb.toString();
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
	}

	/**
	 * Scripts run only when the version has no row, and no last script is saved for them. An
	 * existing unfinished row is marked finished without running anything.
	 */
	public String checkStatsVersion(DBInfo c, String version) throws DaoException {
		StringBuilder sb = new StringBuilder();
		DBVersion v = dbVersionDAO.getById(version, c);

		if (v == null) {
			List<File> files = getScripts(version, "stats", 0);
			for (File f : files) {
				sb.append("<p>");
				sb.append("Executing stats script ");
				sb.append(f.getName());
				sb.append("</p>");
				sb.append(executeScript(f.getAbsolutePath(), "server_stats", c));
			}
		}

		dbVersionDAO.finish(version, c);
		return sb.toString();
	}

	/**
	 * After each version's account flow, finish is called again on a fresh connection, because the
	 * inner steps leave c holding connections they have already closed.
	 */
	public String checkVersion(AccountInfo account) throws DaoException {

		try {
			Connection conn = DBFactory.openGlobalConnection();
			StringBuilder sb = new StringBuilder();
			DBInfo c = account.generateDBInfo();
			c.setConnection(conn);

			List<String> versions = getPendingVersions(c);
			DBFactory.close(conn);

			for (String version : versions) {
				sb.append(checkVersion(account, c, version));

				conn = DBFactory.openGlobalConnection();
				c.setConnection(conn);
				dbVersionDAO.finish(version, c);
				DBFactory.close(conn);
			}

			return sb.toString();

		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
	}

	/**
	 * Runs the account folder, then the working folder, then property and update scripts. An
	 * unfinished row picks the resume point from the folder in its last script: "working/5-x.sql"
	 * resumes working after 5, then runs all property scripts. A "property/..." entry resumes
	 * property scripts after its number from the last property. Anything else, such as the
	 * "update/..." entries that executeUpdateScript saves, passes 999 as the property bound and
	 * resumes update scripts after the recorded number.
	 */
	public String checkVersion(AccountInfo account, DBInfo c, String version) throws DaoException {
		StringBuilder sb = new StringBuilder();
		DBVersion v = dbVersionDAO.getById(version, c);

		sb.append("<p>");
		sb.append(version);
		sb.append(": Starting account ");
		sb.append(account.getAccountNumber());
		sb.append("</p>");

		if (v == null) { // version not found
			sb.append(executeAccountScripts(version, c, 0));
			sb.append("</p>");
			sb.append(executeWorkingScripts(version, c, 0));
			sb.append("</p>");
			sb.append(executePropertyScripts(version, account, c, 0, 0, 0));
		} else if (v.getFinished() != 1) {
			// Splits on "/", matching the type + "/" + name form saved by the five-argument
			// executeScript.
			int lastScript = v.getLastScript() == null ? 0 : ProcessorUtils.parseInt(v.getLastScript()
					.substring(v.getLastScript().indexOf("/") + 1, v.getLastScript().indexOf("-")));
			if ((v.getLastScript() == null) || (v.getLastScript().contains("account"))) {
				sb.append(executeAccountScripts(version, c, lastScript));
				sb.append(executeWorkingScripts(version, c, 0));
				sb.append(executePropertyScripts(version, account, c, 0, 0, 0));
			} else if (v.getLastScript().contains("working")) {
				sb.append(executeWorkingScripts(version, c, lastScript));
				sb.append(executePropertyScripts(version, account, c, 0, 0, 0));
			} else if (v.getLastScript().contains("property")) {
				sb.append(executePropertyScripts(version, account, c, v.getLastProperty(), lastScript,
						0));
			} else {
				sb.append(executePropertyScripts(version, account, c, v.getLastProperty(), 999,
						lastScript));
			}

		}

		sb.append("<p>Finished account ");
		sb.append(account.getAccountNumber());
		sb.append("</p>");

		dbVersionDAO.finish(version, c);

		return sb.toString();
	}

	/**
	 * When the version table is missing, runs the account scripts of version "0" on the master
	 * schema. Their output is not added to the report.
	 */
	public String performMasterInitialCheck() throws DaoException {
		StringBuilder sb = new StringBuilder();

		try {
			Connection conn = DBFactory.openGlobalConnection();
			DBInfo c = new DBInfo();
			c.setHost(Settings.getDbUrl());
			c.setUsername(Settings.getDbUsername());
			c.setPassword(Settings.getDbPassword());
			c.setConnection(conn);
			c.setDaAccount("da-xxxxx");

			if (!dbVersionDAO.isTableCreated(c)) {
				sb.append("<p>");
				sb.append("DB version table needs to be created");
				sb.append("</p>");

				List<File> files = getScripts("0", "account", 0);
				for (File f : files) {
					executeScript(f.getAbsolutePath(), "analytic_data_" + c.getDaAccount(), c);
				}
			} else {
				sb.append("<p>Schema ");
				sb.append("da-xxxxx");
				sb.append(" is ready for updates ");
				sb.append("</p>");
			}

			DBFactory.close(conn);
			return sb.toString();
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
	}

	/**
	 * A DaoException whose message holds "Unknown database" becomes the skip paragraph that
	 * performUpdate looks for. Other DaoExceptions are rethrown, and any other exception is
	 * wrapped.
	 */
	public String performInitialCheck(AccountInfo account) throws DaoException {
		StringBuilder sb = new StringBuilder();

		try {
			Connection conn = DBFactory.openGlobalConnection();
			DBInfo c = account.generateDBInfo();
			c.setConnection(conn);

			if (!dbVersionDAO.isTableCreated(c)) {
				sb.append("<p>");
				sb.append("DB version table needs to be created");
				sb.append("</p>");

				List<File> files = getScripts("0", "account", 0);
				for (File f : files) {
					executeScript(f.getAbsolutePath(), "analytic_data_" + c.getDaAccount(), c);
				}
			} else {
				sb.append("<p>");
				sb.append("Schema ");
				sb.append(account.getAccountNumber());
				sb.append(" is ready for updates");
				sb.append("</p>");
			}

			DBFactory.close(conn);
			return sb.toString();
		} catch (Exception ex) {
			if (ex instanceof DaoException) {
				DaoException e = (DaoException) ex;
				if (e.getFullMessage().contains("Unknown database")) {
					sb.append("<p>Account ");
					sb.append(account.getAccountNumber());
					sb.append(" has no database, will skip it</p>");
				} else {
					throw e;
				}
			} else {
				throw new DaoException(ex);
			}
		}

		return sb.toString();
	}

	/**
	 * Same check as performInitialCheck, but against the working schema, with the same skip text
	 * on "Unknown database".
	 */
	public String performInitialWorkingCheck(AccountInfo account) throws DaoException {
		StringBuilder sb = new StringBuilder();
		try {
			Connection conn = DBFactory.openGlobalConnection();
			DBInfo c = account.generateDBInfo();
			c.setConnection(conn);

			// Appends the suffix on this DBInfo, so isTableCreated and the schema name below both
			// use the working account name.
			c.setDaAccount(c.getDaAccount() + "_working");

			if (!dbVersionDAO.isTableCreated(c)) {
				sb.append("<p>");
				sb.append("DB version table in working schema needs to be created");
				sb.append("</p>");

				List<File> files = getScripts("0", "working", 0);
				for (File f : files) {
					// the account name already carries the "_working" suffix here
					executeScript(f.getAbsolutePath(), "analytic_data_" + c.getDaAccount(), c);
				}
			} else {
				sb.append("<p>");
				sb.append("Schema ");
				sb.append(account.getAccountNumber());
				sb.append("_working is ready for updates");
				sb.append("</p>");
			}

			DBFactory.close(conn);
			return sb.toString();
		} catch (Exception ex) {
			if (ex instanceof DaoException) {
				DaoException e = (DaoException) ex;
				if (e.getFullMessage().contains("Unknown database")) {
					sb.append("<p>Account ");
					sb.append(account.getAccountNumber());
					sb.append(" has no database, will skip it</p>");
				} else {
					throw e;
				}
			} else {
				throw new DaoException(ex);
			}
		}
		return sb.toString();
	}

	
	/**
	 * When the version table is missing, runs the "stats" scripts of version "0" on the
	 * server_stats schema.
	 */
	public String performStatsInitialCheck() throws DaoException {
		try {
			Connection conn = DBFactory.openGlobalConnection();
				DBInfo c = new DBInfo();
				c.setHost(Settings.getDbUrl());
				c.setUsername(Settings.getDbUsername());
				c.setPassword(Settings.getDbPassword());
				c.setConnection(conn);
				c.setDaAccount("server_stats");
			StringBuilder sb = new StringBuilder();

			if (!dbVersionDAO.isTableCreated(c)) {
				sb.append("<p>");
				sb.append("DB version table needs to be created");
				sb.append("</p>");

				List<File> files = getScripts("0", "stats", 0);
				for (File f : files) {
					executeScript(f.getAbsolutePath(), "server_stats", c);
				}
			} else {
				sb.append("<p>");
				sb.append("Stats schema is ready for updates");
				sb.append("</p>");
			}

			DBFactory.close(conn);
			return sb.toString();
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
	}

	/**
	 * Each script goes through the five-argument executeScript, which saves "account/<name>" after
	 * it succeeds.
	 */
	private String executeAccountScripts(String version, DBInfo c, int lastExecutedScript) throws DaoException {
		StringBuilder sb = new StringBuilder();

		List<File> files = getScripts(version, "account", lastExecutedScript);
		for (File f : files) {
			sb.append(executeScript(version, "analytic_data_" + c.getDaAccount(), "account", f,
					c));
		}

		return sb.toString();
	}

	/**
	 * The schema gets the "_working" suffix here, and progress is saved as "working/<name>".
	 */
	private String executeWorkingScripts(String version, DBInfo c, int lastExecutedScript) throws DaoException {
		StringBuilder sb = new StringBuilder();

		List<File> files = getScripts(version, "working", lastExecutedScript);
		for (File f : files) {
			sb.append(executeScript(version, "analytic_data_" + c.getDaAccount() + "_working", "working",
					f, c));
		}

		return sb.toString();
	}

	/**
	 * A non-split account runs the property scripts on its one property schema (a null property
	 * adds no id suffix), then the update scripts, and saves no last property. A split account
	 * handles each property with an id above lastExecutedProperty, in getProperties order. For
	 * example, resuming at property 12 with properties 10, 12 and 15 skips 10 and 12 and resumes
	 * 15 from the given script numbers.
	 */
	private String executePropertyScripts(String version, AccountInfo account, DBInfo c,
			long lastExecutedProperty, int lastExecutedScriptProperty, int lastExecutedScriptUpdate) throws DaoException {
		StringBuilder sb = new StringBuilder();

		List<File> files = getScripts(version, "property", lastExecutedScriptProperty);
		List<File> filesUpdate = getScripts(version, "updates", lastExecutedScriptUpdate);
		if (!account.isSplitDatabase()) {
			for (File f : files) {
				executePropertyScript(version, null, f, c);
			}
			for (File f : filesUpdate) {
				sb.append(executeUpdateScript(version, c, f));
				sb.append("</p>");
			}
		} else {
			for (PropertyInfo property : account.getProperties()) {
				if (property.getId() > lastExecutedProperty) {

					// When both lists are empty, the property is passed over and no last property
					// is saved for it.
					if (!(files.isEmpty() && filesUpdate.isEmpty())) {
						sb.append("<p>Starting property ");
						sb.append(property.getId());
						sb.append("</p>");

						c.setWebsiteId(property.getId());

						for (File f : files) {
							executePropertyScript(version, property, f, c);
						}
						for (File f : filesUpdate) {
							sb.append(executeUpdateScript(version, c, f));
							sb.append("</p>");
						}
						// The property is recorded only after all its scripts and updates succeed.
						// A failure before this point reruns the property from its saved scripts
						// on resume.
						try {
							Connection conn = DBFactory.openGlobalConnection();
							c.setConnection(conn);
							dbVersionDAO.saveLastFinishedProperty(property.getId(), version, c);
							DBFactory.close(conn);
						} catch (Exception e) {
							throw new DaoException(e);
						}
						sb.append("<p>Finished property ");
						sb.append(property.getId());
						sb.append("</p>");
					}
					// Only the resumed property skips its finished scripts; the next ones run them all.
					files = getScripts(version, "property", 0);
					filesUpdate = getScripts(version, "updates", 0);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Splits the file on ";" and runs each non-blank statement on its own fresh connection,
	 * echoing it in the report. The file is recorded only after every statement runs, so a failure
	 * part way through reruns the whole file on resume.
	 */
	private String executeUpdateScript(String version, DBInfo c, File f) throws DaoException {
		StringBuilder sb = new StringBuilder();

		sb.append("<p>Executing update script ");
		sb.append(f.getName());
		sb.append("</p>");
		try {
			String queries = ProcessorUtils.readExact(f);
			String[] tokens = queries.split(";");
			for (String query : tokens) {
				if (!query.trim().equals("")) {
					Connection conn = DBFactory.openGlobalConnection();
					c.setConnection(conn);
					sb.append("<p>Executing query ");
					sb.append(query.trim());
					sb.append("</p>");

					dbVersionDAO.executeQuery(query.trim(), c);
					DBFactory.close(conn);
				}
			}
			Connection conn = DBFactory.openGlobalConnection();
			c.setConnection(conn);
			// The "update/" prefix contains none of account, working or property, so a resume
			// lands in the last branch of checkVersion.
			dbVersionDAO.saveLastFinishedScript("update" + "/" + f.getName(), version, c);
			DBFactory.close(conn);
		} catch (Exception e) {
			throw new DaoException(e);
		}

		return sb.toString();
	}

	/**
	 * The schema argument is the client's default database, and the script is run with its source
	 * command. Empty client output is reported as "OK". The option file is deleted in finally,
	 * whether the script succeeds or throws.
	 */
	private String executeScript(String scriptPath, String schema, DBInfo c) throws DaoException {
		String output = null;
		File options = null;

		try {
			// The password goes to the client in an option file that only its owner can read, not
			// on the command line, where other local users could read it. It is quoted, with "\"
			// and '"' escaped, so the client reads it as given.
			options = Files.createTempFile("mysql", ".cnf",
					PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))).toFile();
			ProcessorUtils.write(options, "[client]\npassword=\""
					+ c.getPassword().replace("\\", "\\\\").replace("\"", "\\\"") + "\"\n");
			String[] cmd = { "mysql", "--defaults-extra-file=" + options.getAbsolutePath(), schema,
					"--host=" + c.getHost(), "--user=" + c.getUsername(), "-e", "source " + scriptPath };
			// With logging on, a failed script (an ERROR from the client) throws.
			output = CMDExecution.executeCMD(cmd, true, true);
			if (output.trim().equals("")) {
				output = "OK";
			}
		} catch (Exception e) {
			throw new DaoException(e);
		} finally {
			if (options != null) {
				options.delete();
			}
		}

		return output;
	}

	/**
	 * Builds the schema name as "analytic_data_" plus the account, with "_<id>" added for a
	 * property. For example, account a1 and property 7 give analytic_data_a1_7.
	 */
	public String executePropertyScript(String version, PropertyInfo property, File f, DBInfo c)
			throws DaoException {
		return executeScript(version, "analytic_data_" + c.getDaAccount()
				+ (property != null ? "_" + property.getId() : ""), "property", f, c);
	}

	/**
	 * Writes the header, runs the script, then saves "<type>/<name>" as the last finished script
	 * on a fresh connection.
	 */
	private String executeScript(String version, String schema, String type, File f, DBInfo c)
			throws DaoException {
		StringBuilder sb = new StringBuilder();
		sb.append("<p>Executing ");
		sb.append(type);
		sb.append(" script ");
		sb.append(f.getName());
		sb.append("</p><p>");
		sb.append(executeScript(f.getAbsolutePath(), schema, c));
		sb.append("</p>");

		try {
			Connection conn = DBFactory.openGlobalConnection();
			c.setConnection(conn);
			dbVersionDAO.saveLastFinishedScript(type + "/" + f.getName(), version, c);
			DBFactory.close(conn);
		} catch (Exception e) {
			throw new DaoException(e);
		}
		return sb.toString();
	}

	/**
	 * When the resource folder is absent, url is null, the listing throws and is caught, and an
	 * empty list comes back. A failed jar extraction is wrapped in a DaoException.
	 */
	private List<File> getScripts(String version, String folder, int lastScriptId) throws DaoException {
		File dir = null;
		List<File> files = new ArrayList<>();

		URL url = UpdaterService.class.getClassLoader().getResource("scripts/" + version + "/" + folder);
		try {
			dir = new File(url.toURI().getPath());
			files = Arrays.asList(dir.listFiles(new SQLScriptFilter(lastScriptId)));
			// Both listings read the path with escapes such as %20 decoded. Inside a jar the
			// directory cannot be listed: the path is null or listFiles returns null and
			// Arrays.asList throws, so the entries are extracted from the jar instead.
			dir = new File(url.toURI());
			files = Arrays.asList(dir.listFiles(new SQLScriptFilter(lastScriptId)));
		} catch (Exception e) {

			if (url != null) {
				String jarPath = url.toString();
				try {
					files = getSQLFilesFromJar(jarPath, version, folder, lastScriptId);
				} catch (Exception ex) {
					throw new DaoException(ex);
				}
			}
		}
		// Scripts run in the order of their numbers, whatever the order of the listing.
		files.sort(Comparator.comparingInt(f -> ProcessorUtils.parseInt(f.getName().substring(0,
				f.getName().indexOf("-")))));
		return files;
	}

	private List<File> getSQLFilesFromJar(String path, String version, String folder, int lastExecutedScript)
			throws IOException {
		// Cuts from the first separator to "!" and decodes it as a URI path. For example,
		// "jar:file:/a/app.jar!/scripts" gives "/a/app.jar".
		String jarPath = URI.create(path.substring(path.indexOf(File.separator), path.indexOf("!"))).getPath();
		List<File> list = new ArrayList<>();
		JarFile jar = new JarFile(jarPath);
		Enumeration enumEntries = jar.entries();
		JarEntry file;
		// Creates only the last directory level of the temp path when it is missing.
		File f = new File(Settings.getTempPath());

		if (!f.exists()) {
			f.mkdir();
		}

		while (enumEntries.hasMoreElements()) {

			file = (JarEntry) enumEntries.nextElement();
			String entryName = file.getName();

			if (entryName.endsWith(".sql")) {
				extractSQL(folder, entryName, lastExecutedScript, version, jar, file, list);
			}
		}

		return list;
	}

	private void extractSQL(String folder, String entryName, int lastExecutedScript, String version, JarFile jar,
			JarEntry file, List<File> list) throws IOException {
		boolean correctDirectory = entryName.contains("scripts" + File.separator + version + File.separator + folder);

		if (correctDirectory) {
			// Drops the directories and the extension: "scripts/1.2/account/3-add.sql" gives
			// "3-add", whose number 3 is compared with the last executed script.
			String name = entryName.substring(entryName.lastIndexOf(File.separator) + 1, entryName.indexOf(".sql"));

			if (lastExecutedScript < ProcessorUtils.parseInt(name.substring(0, name.indexOf("-")))) {
				// Each folder extracts into its own temp subfolder, so same-named scripts from
				// different folders stay apart. executePropertyScripts extracts both of its lists
				// before running either.
				File sql = new File(Settings.getTempPath() + File.separator + folder + File.separator + name
						+ ".sql");

				// An existing file of the same name is overwritten by the stream below.
				if (!sql.exists()) {
					sql.getParentFile().mkdirs();
					sql.createNewFile();
				}

				InputStream is = jar.getInputStream(file);
				FileOutputStream fos = new FileOutputStream(sql);
				while (is.available() > 0) {
					fos.write(is.read());
				}
				fos.close();
				is.close();

				list.add(sql);
			}
		}
	}

	/**
	 * Lists version folder names either from the file system through VersionFolderFilter or,
	 * inside a jar, from directory entries under scripts whose names contain a dot.
	 */
	public List<String> getVersionsInJar() throws DaoException {
		File dir = null;
		List<File> files = new ArrayList<>();
		List<String> result = new ArrayList<>();

		URL url = UpdaterService.class.getClassLoader().getResource("scripts");

		try {
			dir = new File(url.toURI().getPath());
			files = Arrays.asList(dir.listFiles(new VersionFolderFilter()));
			dir = new File(url.toURI());
			files = Arrays.asList(dir.listFiles(new VersionFolderFilter()));
		} catch (Exception e) {
			if (url != null) {
				// Unlike getSQLFilesFromJar, strips this fixed prefix instead of cutting at the
				// first separator.
				final String PREFIX = "jar:file:";

				String path = url.toString();

				try {
					String jarPath = URI.create(path.substring(PREFIX.length(), path.indexOf("!")))
							.getPath();

					JarFile jar = new JarFile(jarPath);
					Enumeration enumEntries = jar.entries();
					JarEntry file;

					while (enumEntries.hasMoreElements()) {
						file = (JarEntry) enumEntries.nextElement();
						String entryName = file.getName();

						if (entryName.contains("scripts") && entryName.contains(".")
								&& entryName.endsWith(File.separator)) {
							// Takes everything after the first separator without the trailing one:
							// "scripts/1.2/" gives "1.2", and "scripts/1.2/account/" gives
							// "1.2/account", which getPendingVersions drops.
							String version = entryName.substring(entryName.indexOf(File.separator) + 1,
									entryName.length() - 1);
							if (!result.contains(version)) {
								result.add(version);
							}
						}
					}
				} catch (Exception ex) {
					throw new DaoException(ex);
				}

			}
		}

		// Reached after a file-system listing. In the jar case files stays empty, and result
		// already holds the names.
		if (!files.isEmpty()) {
			for (File f : files) {
				result.add(f.getName());
			}
		}

		// Versions are applied in the order of their numbers, part by part, so "1.9" runs before "1.10".
		Collections.sort(result, Comparator.comparing((String v) -> Pattern.compile("\\d+").matcher(v)
				.replaceAll(m -> String.format("%10s", m.group()).replace(' ', '0'))));

		return result;
	}

	/**
	 * Returns the Build-Number attribute of the manifest. A failure to read it is wrapped in a
	 * DaoException.
	 */
	private String getCurrentVersion() throws DaoException {

		try {

			// The first manifest on the class path: the jar's when run from it. A manifest
			// without Build-Number reports "1.0.0".
			URL url = getClass().getClassLoader().getResource("META-INF/MANIFEST.MF");
			Manifest manifest = new Manifest(url.openStream());

			Attributes attr = manifest.getMainAttributes();
			String value = attr.getValue("Build-Number");

			if (value == null) {
				return "1.0.0";
			} else {
				return value;
			}
		} catch (IOException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Keeps versions with no row or an unfinished row, in the sorted order of getVersionsInJar. It
	 * drops duplicates and nested names such as "1.2/account" from jar directory entries.
	 */
	private List<String> getPendingVersions(DBInfo c) throws DaoException {
		List<String> results = new ArrayList<>();
		List<String> versions = getVersionsInJar();
		for (String v : versions) {
			DBVersion ver = dbVersionDAO.getById(v, c);
			if ((ver == null || ver.getFinished() != 1) && !results.contains(v) && !v.contains(File.separator)) {
				results.add(v);
			}
		}
		return results;
	}

	/**
	 * Posts the report to the RPC schema notification endpoint, naming this host in the server
	 * parameter.
	 */
	public void sendNotification(String body) {
		webserviceClient.post(Settings.getRPCUrl() + "Processor/SchemaNotification/?server="
				+ ConnectionPool.getHostname(), body);
	}

}
