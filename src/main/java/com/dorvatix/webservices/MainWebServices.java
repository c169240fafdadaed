/*
 * main returns once startup is done, while Spark keeps serving requests. Route ids are given out
 * in registration order from 1, so adding or moving a route renumbers every later route and also
 * changes the id passed to UpdaterService. That id is one past the last route: 24 with the 23
 * routes here. Accounts load and the schema update runs only after all routes are registered, so
 * requests can arrive before accounts are loaded or the schema is updated.
 */
package com.dorvatix.webservices;

import com.dorvatix.logging.DILogger;
import com.dorvatix.schemamigration.UpdaterService;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.services.postprocessor.MainPostProcessor;
import com.dorvatix.webservices.routes.AccountSizeStatistics;
import com.dorvatix.webservices.routes.BrowserStatistics;
import com.dorvatix.webservices.routes.CheckJourney;
import com.dorvatix.webservices.routes.CollectionReport;
import com.dorvatix.webservices.routes.CollectionRetryStats;
import com.dorvatix.webservices.routes.Favourite;
import com.dorvatix.webservices.routes.FileGet;
import com.dorvatix.webservices.routes.FileRetentionTask;
import com.dorvatix.webservices.routes.FileWrite;
import com.dorvatix.webservices.routes.HTMLGet;
import com.dorvatix.webservices.routes.HTMLStats;
import com.dorvatix.webservices.routes.JourneySize;
import com.dorvatix.webservices.routes.PageStatistics;
import com.dorvatix.webservices.routes.PageViewSize;
import com.dorvatix.webservices.routes.RetentionTask;
import com.dorvatix.webservices.routes.SaveResource;
import com.dorvatix.webservices.routes.ServiceStatus;
import com.dorvatix.webservices.routes.Storer;
import com.dorvatix.webservices.routes.TaskRunner;
import com.dorvatix.webservices.routes.TaskStatus;

import spark.Spark;

/**
 * Start of the web services: waits for the database, registers every route on port 4567, each with
 * its own thread id (its connection pool key), then loads the accounts and updates the schema.
 */
public class MainWebServices {

	private static final DILogger LOG = new DILogger(MainWebServices.class.getName());

	private MainWebServices() {
	}

	public static void main(String[] args) throws Exception {
		// Runs before any route exists, so nothing answers until this check returns.
		MainPostProcessor.checkConnection();
		// Spark accepts the port only before its server starts, and mapping the first route starts
		// it, so this call must stay above the routes.
		Spark.setPort(4567);
		// Post-incremented per route: the first route gets 1 and the last gets 23, leaving id at
		// 24.
		int id = 1;
		Spark.get(new AccountSizeStatistics("/accountSizeStatistics", id++));
		Spark.get(new BrowserStatistics("/browserStatistics", id++));
		Spark.get(new PageStatistics("/pageStatistics", id++));
		Spark.get(new CollectionRetryStats("/collectionRetryStats", id++));
		Spark.get(new HTMLStats("/htmlStats", id++));
		Spark.get(new ServiceStatus("/serviceStatus", id++));
		Spark.get(new CheckJourney("/checkJourney/:websiteId/:sessionId", id++));
		Spark.post(new CollectionReport("/collectionReport", id++));
		Spark.post(new Favourite("/favourite/:sessionId", id++));
		Spark.get(new FileGet("/getJourney/:id/:websiteId/:sessionId", id++));
		// Shares its prefix with the route above but has five more path segments, so Spark matches
		// the two separately, and each instance gets its own id.
		Spark.get(new FileGet("/getJourney/:id/:websiteId/:sessionId/:canSeeComments/:canSeeErrors/:canSeeBehaviour/:userId/:favMax", id++));
		Spark.get(new FileRetentionTask("/fileRetentionTask/:websiteId/:date", id++));
		Spark.post(new FileWrite("/fileWrite", id++));
		Spark.get(new HTMLGet("/htmlGet/:websiteId/:sessionId/:date/:pageViewId", id++));
		Spark.get(new JourneySize("/journeySize/:websiteId/:sessionId/:tar/:date", id++));
		Spark.get(new PageViewSize("/pageViewSize/:websiteId/:sessionId/:pageViewId/:date", id++));
		Spark.get(new RetentionTask("/retentionTask/:account", id++));
		// A second instance for the optional :type segment; it needs its own id, like every other
		// route.
		Spark.get(new RetentionTask("/retentionTask/:account/:type", id++));
		Spark.post(new SaveResource("/saveResource/:websiteId/:date/:fileName", id++));
		// The same path plus :check, served by GET through a separate instance, while the path
		// without it takes POST.
		Spark.get(new SaveResource("/saveResource/:websiteId/:date/:fileName/:check", id++));
		Spark.get(new Storer("/storer", id++));
		Spark.get(new TaskRunner("/taskRunner/:taskName", id++));
		Spark.get(new TaskStatus("/taskStatus/:taskName", id++));

		// Id 0, which no route uses because route ids start at 1.
		AccountService accountService = new AccountService(0);
		try {
			accountService.updateAccounts();
		} catch (Exception e) {
			// A failure is only logged; startup continues to the schema update with whatever list
			// the service then holds.
			LOG.error("Accounts can't be loaded", e);
		}
		// id is 24 here, so the updater's id differs from every route's.
		new UpdaterService(id).performUpdate(accountService.getAllAccountInfoList());
	}
}
