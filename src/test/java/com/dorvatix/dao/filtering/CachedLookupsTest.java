/*
 * Runs against the live database through WebServices.start, with one DBInfo for property 277
 * shared by every test. Each test either makes its keys unique with System.nanoTime or deletes its
 * row first, so reruns begin clean. Most tests read through the DAO once before a change and again
 * after it, so a stale cached answer fails the assertion.
 */
package com.dorvatix.dao.filtering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.FormView;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.services.postprocessor.TaskData;
import com.dorvatix.webservices.Database;
import com.dorvatix.webservices.WebServices;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cached lookups of the filter DAOs (lead, blocked IP, form view, taxonomy) answer what the
 * database holds after a change, in the account da-10011 (property 277).
 */
class CachedLookupsTest {

    /**
     * Backticks are needed because the hyphen in the schema name isn't valid in an unquoted MySQL
     * identifier.
     */
    private static final String DB = "`analytic_data_da-10011`.";

    private static DBInfo c;

    @BeforeAll
    static void connection() throws Exception {
        // Must run before TaskData.db, and once for the whole class because the method is static.
        WebServices.start();
        c = TaskData.db(277);
    }

    @Test
    void newLeadKeepsItsUserIdAndItsChangesReachTheNextLookup() throws Exception {
        LeadDAO leads = new LeadDAO(0);
        // A new id on each run, so the first getLead takes the create path.
        String leadId = "cached-" + System.nanoTime();
        Lead created = leads.getLead(277, leadId, "user-7", 0, "", TaskData.now(), c);
        assertFalse(created.isLeadExists());
        assertEquals("user-7", Database.value("SELECT userid FROM " + DB + "da_lead WHERE leadid = '" + leadId + "'"));
        // The same call now finds the lead, so the created row and any cached entry agree.
        assertTrue(leads.getLead(277, leadId, "user-7", 0, "", TaskData.now(), c).isLeadExists());

        leads.updateScore(created.getId(), 5, c);
        // Score 5 must appear on the next lookup, not a cached 0.
        assertEquals(5, leads.getLead(277, leadId, "user-7", 0, "", TaskData.now(), c).getScore());
        leads.updateGoalValue(created.getId(), 2.5f, 3, c);
        Lead lead = leads.getLead(277, leadId, "user-7", 0, "", TaskData.now(), c);
        // The test expects status 3 and a goal count of 1 after a single updateGoalValue call.
        assertEquals(3, lead.getStatus());
        assertEquals(1, lead.getGoalCount());
    }

    @Test
    void blockedIpReadsAsBlockedInItsAccountOnlyAndIsSavedOnce() throws Exception {
        BlockIPDAO blocks = new BlockIPDAO(0);
        String ip = "192.0.2.77";
        // Removes leftovers so the first blockIP call inserts again on a rerun.
        Database.execute("DELETE FROM " + DB + "da_block_ip WHERE value = '" + ip + "'");

        assertNotNull(blocks.blockIP(ip, c));
        assertTrue(blocks.isIPBlocked(ip, c));
        // A second block of the same IP returns null, and the count below confirms no duplicate
        // row.
        assertNull(blocks.blockIP(ip, c));
        assertEquals("1", Database.value("SELECT COUNT(*) FROM " + DB + "da_block_ip WHERE value = '" + ip + "'"));
        // Property 301 must not see a block saved in 277.
        assertFalse(blocks.isIPBlocked(ip, TaskData.db(301)));
    }

    @Test
    void formViewUpdateReachesTheCachedLookup() throws Exception {
        FormViewDAO forms = new FormViewDAO(0);
        long session = System.nanoTime();
        forms.saveFormView(277, session + 1, 3, session, 7, 1, TaskData.now(), c);
        // This read fills the cache before the update, so the final assertion checks that the
        // update replaces it.
        forms.getFormViewData(277, session, 3, 7, c, true);
        FormView view = forms.getFormViews(session, session + 1, c).get(0);

        forms.updateFormView(view, 2, 0, 277, session + 1, 3, session, 7, 1, c);

        assertEquals(2, forms.getFormViewData(277, session, 3, 7, c, true).getErrors());
    }

    @Test
    void taxonomyOfAClassifiedNameIsFound() throws Exception {
        TaxonomyDAO taxonomies = new TaxonomyDAO(0);
        // Classifies the name under the Browser taxonomy first, so getTaxonomy has something to
        // find.
        new ClassificationDAO(0).getClassificationId(277, taxonomies.getByName("Browser", c), "cached-browser", c);

        assertEquals("Browser", taxonomies.getTaxonomy(277, "Browser", "cached-browser", c).getName());
    }
}
