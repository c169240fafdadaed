/*
 * Builds fixture objects for service tests: each entity factory fills a fresh instance with fixed
 * values, a few taking an id, name, scope or flag from the caller. getAccountsWSResult returns a
 * canned accounts configuration text, with the database host given by the caller and the
 * credentials read from Settings. The methods share no mutable state. Some fixed values line up
 * across fixtures: the session website id 276 is also the website key in the canned configuration.
 */
package com.dorvatix.base;

import com.dorvatix.dao.filtering.entities.Channel;
import com.dorvatix.dao.filtering.entities.Classification;
import com.dorvatix.dao.filtering.entities.Country;
import com.dorvatix.dao.filtering.entities.CustomDimension;
import com.dorvatix.dao.filtering.entities.Form;
import com.dorvatix.dao.filtering.entities.FormElementView;
import com.dorvatix.dao.filtering.entities.FormView;
import com.dorvatix.dao.filtering.entities.IPTable;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.dao.filtering.entities.Page;
import com.dorvatix.dao.filtering.entities.PageFragment;
import com.dorvatix.dao.filtering.entities.PageQuery;
import com.dorvatix.dao.filtering.entities.PageTaxonomy;
import com.dorvatix.dao.filtering.entities.PageTaxonomyPK;
import com.dorvatix.dao.filtering.entities.PageTitle;
import com.dorvatix.dao.filtering.entities.PageView;
import com.dorvatix.dao.filtering.entities.Session;
import com.dorvatix.dao.filtering.entities.Taxonomy;
import com.dorvatix.dao.rules.entities.GoalType;
import com.dorvatix.dao.rules.entities.LeadScoreRule;
import com.dorvatix.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class ServiceTestUtils {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private ServiceTestUtils() {}

    /**
     * Rule factor names that tests can pass as the factor argument. pageViewRegex is the only one
     * that generateVisitorReturnedRules gives a path pattern value instead of the number 4.
     */
    public static final String[] FACTORS = {
            "conversion",
            "goal",
            "conversionCount",
            "goalCount",
            "pageView",
            "pageRole",
            "pageCount",
            "visitLength",
            "segment",
            "scoreReached",
            "visitorReturned",
            "pageViewRegex",
            "goalType"
    };
    /**
     * Rule action names. generateVisitorReturnedRules indexes this array with i % 4, so it must
     * keep at least four entries or that loop throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] ACTION = {
            "updateScore",
            "accomplishGoal",
            "newConversion",
            "emailAssignee"
    };

    /**
     * Method to generate Visitor Returned LeadScoreRules
     *
     * @param number of LeadScoreRules to generate
     * @return List of LeadScoreRules
     */
    public static List<LeadScoreRule> generateVisitorReturnedRules(int number, String factor) {
        // A number of zero or less skips the loop and returns an empty list.
        List<LeadScoreRule> rules = new ArrayList<LeadScoreRule>();
        for (int i = 0; i < number; i ++) {
            LeadScoreRule rule = new LeadScoreRule();
            rule.setFactor(factor);
            // Actions cycle through ACTION. For number 6, ids 0 to 5 get updateScore,
            // accomplishGoal, newConversion, emailAssignee, updateScore and accomplishGoal.
            rule.setAction(ACTION[i % 4]);
            rule.setId(i);
            rule.setActionValue(4);
            // Because equals is called on factor, a null factor throws NullPointerException. Every
            // factor except pageViewRegex gets the string 4, the same number as actionValue.
            if (factor.equals("pageViewRegex")) {
                rule.setValue("*/checkout/index-desktop\\.html\\?(.*)#/confirmation");
            } else {
                rule.setValue("4");
            }
            rules.add(rule);
        }
        return rules;
    }


    /**
     * Method to generate a Lead
     * @param leadId
     * @return Lead
     */
    public static Lead generateLead(int leadId) {
        Lead lead = new Lead();
        lead.setId(leadId);
        // The assignee is set to the same number as the lead id. Session count and score both
        // start at zero.
        lead.setLeadAssignee(leadId);
        lead.setCompany(45678);
        lead.setContactEmail("someemail");
        lead.setContactName("somename");
        lead.setContactNumber("123456");
        lead.setSessionCount(0);
        lead.setScore(0);
        lead.setLeadExists(true);
        return lead;
    }

    public static Country generateCountry() {
        // No fields are set, so every field keeps the entity's own defaults.
        return new Country();
    }


    /**
     * Method to generate a Classification
     * @return Classification
     */
    public static Classification generateClassification() {
        Classification classification = new Classification();
        classification.setName("Class name");
        return classification;
    }

    /**
     * Method to generate a Taxonomy
     * @return Taxonomy
     */
    public static Taxonomy generateTaxonomy(String name) {
        Taxonomy taxonomy = new Taxonomy();
        taxonomy.setName(name);
        return taxonomy;
    }

    public static Session generateSession(String sessionId) {
        // Uses the default database id 1000 and a process flag of false.
        return generateSession(sessionId, 1000, false);
    }

    public static Session generateSession(String sessionId, long id) {
        return generateSession(sessionId, id, false);
    }

    public static Session generateSession(String sessionId, boolean process) {
        // Keeps the default id 1000 but passes the caller's process flag through.
        return generateSession(sessionId, 1000, process);
    }

    public static Session generateSession(String sessionId, long id, boolean process) {
        // Every overload ends here. The lead id 1234 and website id 276 are fixed, and 276 matches
        // the website entry in getAccountsWSResult.
        Session session = new Session();
        session.setId(id);
        session.setSessionid(sessionId);
        session.setLeadid(1234);
        // The same flag sets both the process and discard fields, so a session built with true is
        // marked for both.
        session.setProccess(process);
        session.setDiscard(process);
        session.setWebsiteid(276);
        return session;
    }

    /**
     * Method to generate a IPTable
     * @return IPTable
     */
    public static IPTable generateIPTable() {
        IPTable ipTable = new IPTable();
        ipTable.setIsp(1);
        return ipTable;
    }

    /**
     * Method to generate a PageView
     * @return PageView
     */
    public static PageView generatePageView(long id) {
        PageView pageView = new PageView();
        pageView.setId(id);
        // A start time of 1 and an end time of 2 give the view an end after its start, with a
        // difference of 1.
        pageView.setStarttime(1);
        pageView.setEndtime(2);
        return pageView;
    }

    /**
     * Method to generate a PageFragment
     * @return PageFragment
     */
    public static PageFragment generatePageFragment() {
        PageFragment pf = new PageFragment();
        pf.setId(1);
        return pf;
    }

    /**
     * Method to generate a PageQuery
     * @return PageQuery
     */
    public static PageQuery generatePageQuery() {
        PageQuery pageQuery = new PageQuery();
        pageQuery.setId(1);
        return pageQuery;
    }

    /**
     * Method to generate a PageTitle
     * @return PageTitle
     */
    public static PageTitle generatePageTitle() {
        PageTitle pageTitle = new PageTitle();
        pageTitle.setId(1);
        return pageTitle;
    }

    /**
     * Method to generate a GoalType
     * @return GoalType
     */
    public static GoalType generateGoalType() {
        GoalType goalType = new GoalType();
        goalType.setId(1);
        goalType.setStatus(0);
        return goalType;
    }

    /**
     * Method to generate a Form
     * @return Form
     */
    public static Form generateForm() {
        // Id 1 is passed through the constructor rather than a setter, and the ignored marker is
        // 0.
        Form form = new Form(Long.valueOf(1));
        form.setIgnored(0);
        return  form;
    }

    /**
     * Method to generate a FormView
     * @return FormView
     */
    public static FormView generateFormView() {
        return new FormView(Long.valueOf(1));
    }

    /**
     * Method to generate a FormElementView
     * @return FormElementView
     */
    public static FormElementView generateFormElementView() {
        return new FormElementView(Long.valueOf(1));
    }

    /**
     * Method to generate a custom dimension
     * @return CustomDimension
     */
    public static CustomDimension generateCustomDimension(String scope, String type) {
        // Id 1 goes through the constructor. Slot 1 and the comma-separated choice list 1,2,3,4
        // stay fixed whatever scope and type the caller gives.
        CustomDimension dimension = new CustomDimension(1);
        dimension.setScope(scope);
        dimension.setType(type);
        dimension.setSlot(1);
        dimension.setChoiceList("1,2,3,4");
        return dimension;
    }

    /**
     * Method to generate a Channel
     * @return Channel
     */
    public static Channel generateChannel() {
        Channel ch = new Channel();
        ch.setName("name");
        return ch;
    }

    /**
     * Method to generate a Page
     * @return Page
     */
    public static Page generatePage() {
        Page p = new Page();
        p.setPagePath("path");
        p.setHostName("host");
        return p;
    }

    public static String getAccountsWSResult(String host) {
        // Returns a configuration text with unquoted keys, built in three linked parts. Account 18
        // names database server 8, website 276 points back to account 18, and server 8 holds the
        // caller's host together with the username and password that Settings returns at the
        // moment of the call.
        return "{accounts: {\n" +
                "18: {\n" +
                "account: \"da-10011\",\n" +
                "dbServer: 8,\n" +
                "database: \"analytic_data_da-10011\",\n" +
                "readOnlyDb: false,\n" +
                "logStats: true,\n" +
                "leadInfo: true,\n" +
                "assetStoring: false,\n" +
                "numJourneys: 5\n" +
                "}" +
                "},websites: {\n" +
                "276: {\n" +
                "id: 276,\n" +
                "account: \"da-10011\",\n" +
                "accountId: 18,\n" +
                "pageSpecialParams: \"\",\n" +
                "flagDataReceived: true,\n" +
                "flagClicksReceived: true,\n" +
                "flagInteractionsReceived: true,\n" +
                "flagScrollsReceived: true,\n" +
                "flagGoalsReceived: true,\n" +
                "hasRegexPaths: true," +
                "formCollection: 2,\n" +
                "domains: [\n" +
                "\"www.sample-site.example\"\n" +
                "]\n" +
                "}" +
                "},dbServers: {\n" +
                "8: {\n" +
                "host: \"" + host + "\",\n" +
                "username: \"" + Settings.getDbUsername() + "\",\n" +
                "password: \"" + Settings.getDbPassword() +"\"\n" +
                "}\n" +
                "}}";
    }

    /**
     * Method to generate a PageTaxonomy
     * @return PageTaxonomy
     */
    public static PageTaxonomy generatePageTaxonomy() {
        PageTaxonomy pt = new PageTaxonomy();
        // The composite key takes three numeric parts, all set to 1 here.
        PageTaxonomyPK pk = new PageTaxonomyPK(1, 1, 1);
        pt.setDaPageTaxonomyPK(pk);
        return pt;
    }

}
