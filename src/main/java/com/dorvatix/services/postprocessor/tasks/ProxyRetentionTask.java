/*
 * Overrides the retention task's hooks: each retention entity, with the connection given, goes to
 * the service's enterprise proxy retention, and the type name reported is "proxy".
 */
package com.dorvatix.services.postprocessor.tasks;

import com.dorvatix.dao.accounts.entities.RetentionEntity;
import com.dorvatix.services.accounts.AccountService;

import java.sql.Connection;

public class ProxyRetentionTask extends GenericRetentionTask {

	public ProxyRetentionTask(AccountService accountService) {
		super(accountService);
	}

	@Override
	public void executeRetention(RetentionEntity account, Connection conn) {
		retentionService.runEnterpriseProxyRetention(account, conn);
	}

	@Override
	public String getRetentionType() {
		return "proxy";
	}
}
