package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.Lead;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.ProcessorUtils;

import java.util.List;

/**
 * DAO for Lead hibernate beans.
 */
public class LeadDAO extends GenericFilterDAO<Lead> {
    public LeadDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<Lead> getGenericClass() {
        return Lead.class;
    }
    
    /**
     * Get a Lead using its ID
     *
     * @param id - ID of the lead
     * @param c  - DBInfo
     * @return Lead data for given lead
     * @throws DaoException
     */
    public Lead get(Integer id, DBInfo c) throws DaoException {
        Lead lead = this.getById(id, c);
        // A lead read from the database exists.
        if (lead != null) {
            lead.setLeadExists(true);
        }
        return lead;
    }
    
    /**
     * Gets lead using data from cookies.
     *
     * @param websiteId      - Current website ID
     * @param browserLeadId  - Lead ID from browser cookies
     * @param userId         - User ID from browser cookies
     * @param ipCompanyId    - Company ID
     * @param companyType    - Company type
     * @param curTimeUnix    - Current time
     * @param c              - DBInfo
     * @return Lead for the given cookie data
     * @throws DaoException
     */
    public Lead getLead(Integer websiteId, String browserLeadId, String userId, int ipCompanyId, String companyType, int curTimeUnix, DBInfo c) throws DaoException {
        return this.getLead(websiteId, browserLeadId, userId, ipCompanyId, companyType, curTimeUnix, c, true);
    }
    
    /**
     * Gets lead using data from cookies.
     *
     * @param websiteId      - Current website ID
     * @param browserLeadId  - Lead ID from browser cookies
     * @param userId         - User ID from browser cookies
     * @param ipCompanyId    - Company ID
     * @param companyType    - Company type
     * @param curTimeUnix    - Current time
     * @param c              - DBInfo
     * @param useCache       - Flag to read from the cache
     * @return Lead for the given cookie data
     * @throws DaoException
     */
    public Lead getLead(Integer websiteId, String browserLeadId, String userId, int ipCompanyId, String companyType, int curTimeUnix, DBInfo c, boolean useCache) throws DaoException {
        // The cache key combines websiteId and the browser lead id, but the database lookup below
        // filters on the lead id alone.
        String key = ProcessorUtils.getMD5("" + websiteId + "_" + browserLeadId);
        DICacheManager cache = DICacheManager.load();
        Lead leadData = null;
        if (useCache) {
            leadData = (Lead) cache.get(CacheGroups.LEAD_DATA, key);
        }
        // A cached lead was read or created by an earlier call, so it is returned as existing.
        if (leadData == null) {
            SearchCriteria criteria = new SearchCriteria();
            criteria.addFilter("leadid", browserLeadId, SearchCriteria.FilterCriterion.FilterType.EQUALS);
            List<Lead> results = this.filterBy(criteria, c);
            if (results.isEmpty()) {
                int leadStatus = 0;
                // A lead whose ip maps to a known company starts at status 1; otherwise it starts
                // at 0.
                if (ipCompanyId > 0) {
                    leadStatus = 1;
                }
                leadData = new Lead();
                leadData.setLeadId(browserLeadId);
                leadData.setUserId(userId);
                leadData.setCompany(ipCompanyId);
                leadData.setCompanyType(companyType);
                leadData.setCreated(curTimeUnix);
                leadData.setSessionCount(0);
                leadData.setStatus(leadStatus);
                leadData.setGoalValue(0.0f);
                leadData.setGoalCount(0);
                leadData.setScore(0);
                leadData.setLeadAssignee(0);
                leadData.setContactEmail("");
                leadData.setContactName("");
                leadData.setContactNumber("");
                
                // Saved first so the returned entity carries its generated id. leadExists false
                // then marks it as created by this call.
                leadData = this.saveOrUpdateEntity(leadData, null, c);
                leadData.setLeadExists(false);
                cache.set(CacheGroups.LEAD_DATA, key, leadData);
            } else {
                leadData = results.get(0);
                leadData.setLeadExists(true);
                cache.set(CacheGroups.LEAD_DATA, key, leadData);
            }
            return leadData;
        }
        leadData.setLeadExists(true);
        return leadData;
    }
    
    /**
     * Updates lead score.
     *
     * @param intLeadId   - Current lead ID
     * @param actionValue - Adds this score to the lead
     * @param c           - DBInfo
     * @return The updated lead score
     * @throws DaoException
     */
    public int updateScore(int intLeadId, int actionValue, DBInfo c) throws DaoException {
        Lead lead = this.getById(intLeadId, c);
        // actionValue may be negative; the total after adding it is returned.
        lead.setScore(lead.getScore().intValue() + actionValue);
        this.saveOrUpdateEntity(lead, lead.getId(), c);
        // The lead cached by getLead for this property is dropped so the next getLead reloads it.
        DICacheManager.load().delete(CacheGroups.LEAD_DATA, ProcessorUtils.getMD5("" + c.getWebsiteId() + "_" + lead.getLeadId()));
        return lead.getScore().intValue();
    }
    
    /**
     * Updates goal value for the current lead
     *
     * @param intLeadId   - Current lead ID
     * @param goalValue   - Amount to be added to this lead's value
     * @param goalStatus  - Status to be set to this lead
     * @param c           - DBInfo
     * @throws DaoException
     */
    public void updateGoalValue(int intLeadId, float goalValue, int goalStatus, DBInfo c) throws DaoException {
        Lead lead = this.getById(intLeadId, c);
        if (lead != null) {
            // Each call counts one more goal and adds goalValue. Status is only ever raised: for
            // example, status 1 with goalStatus 3 becomes 3, while status 3 with goalStatus 2
            // stays 3.
            lead.setGoalCount(lead.getGoalCount() + 1);
            lead.setGoalValue(goalValue + lead.getGoalValue());
            if (lead.getStatus() < goalStatus) {
                lead.setStatus(goalStatus);
            }
            this.saveOrUpdateEntity(lead, intLeadId, c);
            // The lead cached by getLead for this property is dropped so the next getLead reloads
            // it.
            DICacheManager.load().delete(CacheGroups.LEAD_DATA, ProcessorUtils.getMD5("" + c.getWebsiteId() + "_" + lead.getLeadId()));
        }
    }
    
    /**
     * Update lead with contact information.
     *
     * @param websiteId     - Current website ID
     * @param intLeadId     - Current lead ID
     * @param browserLeadId - Lead ID from browser cookies
     * @param companyId     - New company ID to be set
     * @param userId        - New user ID to be set
     * @param c             - DBInfo
     * @throws DaoException
     */
    public void updateLeadContact(Integer websiteId, Integer intLeadId, String browserLeadId, int companyId, String userId, DBInfo c) throws DaoException {
        Lead lead = this.getById(intLeadId, c);
        if (lead != null) {
            // A companyId of 0 and a null or empty userId leave the stored values unchanged.
            if (companyId != 0) {
                lead.setCompany(companyId);
            }
            if (userId != null && !"".equals(userId)) {
                lead.setUserId(userId);
            }
            // Supplying contact details raises the status to at least 2 and never lowers it.
            if (lead.getStatus() < 2) {
                lead.setStatus(2);
            }
            this.saveOrUpdateEntity(lead, intLeadId, c);
            // The cached lead is dropped after the save so the next getLead reloads it. The key
            // must be built exactly as in getLead.
            DICacheManager cache = DICacheManager.load();
            String key = ProcessorUtils.getMD5("" + websiteId + "_" + browserLeadId);
            cache.delete(CacheGroups.LEAD_DATA, key);
        }
    }
}
