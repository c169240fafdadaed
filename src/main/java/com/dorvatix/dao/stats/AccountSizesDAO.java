/*
 * Records storage sizes for one account into the stats database. generateStats first builds an
 * account-level key with property 0 and returns if getById already finds that row. It then
 * measures the account's schemas: database size without heatmap tables, heatmap table size, summed
 * asset file sizes and summed gzip session data. For split accounts each property schema gets its
 * own row with all four sizes, while the account row gets only the database size. The size helpers
 * choose the schema from the split flag and websiteId that generateStats sets on accountClient, so
 * those must be set before each helper call. getStats reads back the rows for one calendar day.
 */
package com.dorvatix.dao.stats;

import com.dorvatix.beans.AccountInfo;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.beans.PropertyInfo;
import com.dorvatix.dao.stats.entities.AccountSizes;
import com.dorvatix.dao.stats.entities.AccountSizesPK;
import com.dorvatix.db.SearchCriteria;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountSizesDAO extends GenericStatsDAO<AccountSizes> {

	public AccountSizesDAO(Integer threadId) {
		super(threadId);
	}

	public List<AccountSizes> getStats(Date day, DBInfo statsClient) throws DaoException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		SearchCriteria criteria = new SearchCriteria();
		// The day is formatted as year-month-day text, so the time of day carried by the argument
		// has no effect on the filter.
		criteria.addFilter("day", sdf.format(day), SearchCriteria.FilterCriterion.FilterType.EQUALS);
		
		return filterBy(criteria, statsClient);
		
	}
	
	public void generateStats(AccountInfo account, DBInfo accountClient, DBInfo statsClient) throws DaoException {
		 
		AccountSizesPK pk = new AccountSizesPK(account.getAccountNumber(), 0, new Date());
		if (getById(pk, statsClient) != null) {
			return;
		}
		
		AccountSizes bean = new AccountSizes(pk);
		
		// With the flag off, the helpers use the account-level schema name. With prefix P and
		// account 42 that is P_42, while a split property with website 7 gives P_42_7.
		accountClient.setSplittedDB(false);
		
		bean.setDbSize(getDBSize(account, accountClient));
		
		if (account.isSplitDatabase()) {
			
			// After the loop, accountClient is left split and carries the websiteId of the last
			// property, which any later user of the same DBInfo will see.
			accountClient.setSplittedDB(true);
			for (PropertyInfo property : account.getProperties()) {
				accountClient.setWebsiteId(property.getId());
				
				AccountSizesPK propertyPk = new AccountSizesPK(account.getAccountNumber(), property.getId(), new Date());
				// Properties that already have a row for this key are skipped, so a rerun writes
				// only the missing ones.
				if (getById(propertyPk, statsClient) != null) {
					continue;
				}
				
				AccountSizes propertyBean = new AccountSizes(propertyPk);
				propertyBean.setDbSize(getDBSize(account, accountClient));
				propertyBean.setHeatmapSize(getHeatmapDBSize(account, accountClient));
				propertyBean.setAssetSize(getAssetSize(account, accountClient));
				propertyBean.setGzipSize(getGzipSize(account, accountClient));
				
				saveOrUpdateEntity(propertyBean, null, statsClient);
				
			}
		} else {
			bean.setHeatmapSize(getHeatmapDBSize(account, accountClient));
			bean.setAssetSize(getAssetSize(account, accountClient));
			bean.setGzipSize(getGzipSize(account, accountClient));
		}
			
		// This save comes after the per-property rows. For split accounts only dbSize was set on
		// this bean.
		saveOrUpdateEntity(bean, null, statsClient);
		
	}
	
	private long getDBSize(AccountInfo account, DBInfo accountClient) throws DaoException {
		String schema = Settings.getDbPrefix() + "_" + account.getAccountNumber() + 
				(accountClient.isSplittedDB() ? "_" + accountClient.getWebsiteId() : "");
		// Sums data plus index length over every table in the schema except the three heatmap
		// tables, which getHeatmapDBSize counts separately.
		String query = "SELECT sum(data_length + index_length) as myValue FROM information_schema.TABLES WHERE table_schema = '" + schema +"' and table_name not in ('da_hover_view', 'da_scroll_view', 'da_clickinfo')";
				
		return getQueryLongValue(query, accountClient);
	}
	
	private long getHeatmapDBSize(AccountInfo account, DBInfo accountClient) throws DaoException {
		long size = 0;
		String schema = Settings.getDbPrefix() + "_" + account.getAccountNumber() + 
				(accountClient.isSplittedDB() ? "_" + accountClient.getWebsiteId() : "");
		
		String[] heatmapTables = {"da_hover_view", "da_scroll_view", "da_clickinfo"};
		for (String table : heatmapTables) {
			// LIKE with a trailing % also counts any table whose name begins with the heatmap
			// table name. Each of the three sums is added into size.
			String query = "SELECT sum(data_length + index_length) as myValue FROM information_schema.TABLES WHERE table_schema = '" + schema 
					+"' and table_name like '" + table + "%'";
			size += getQueryLongValue(query, accountClient);
		
		}
		
		return size;
		
	}
	
	private long getAssetSize(AccountInfo account, DBInfo accountClient) throws DaoException {
		// The schema is backtick-quoted here because it qualifies a table in FROM, whereas the
		// information_schema queries compare it as a string literal.
		String schema = "`" + Settings.getDbPrefix() + "_" + account.getAccountNumber() + 
				(accountClient.isSplittedDB() ? "_" + accountClient.getWebsiteId() : "") + "`";
		String query = "SELECT sum(fileSize) as myValue FROM " + schema +".da_asset_link";
				
		return getQueryLongValue(query, accountClient);
	}
	
	private long getGzipSize(AccountInfo account, DBInfo accountClient) throws DaoException {
		String schema = "`" + Settings.getDbPrefix() + "_" + account.getAccountNumber() + 
				(accountClient.isSplittedDB() ? "_" + accountClient.getWebsiteId() : "") + "`";
		// Only sessions that pass the status and journeyflags filter contribute their gzipsize.
		String query = "SELECT sum(gzipsize) as myValue FROM " + schema +".da_session_filedata fd join " + 
				schema + ".da_session s on (s.id=fd.id) where s.status =2 and s.journeyflags != 2";
				
		return getQueryLongValue(query, accountClient);
	}
	
	@Override
	public Class<AccountSizes> getGenericClass() {
		return AccountSizes.class;
	}

}
