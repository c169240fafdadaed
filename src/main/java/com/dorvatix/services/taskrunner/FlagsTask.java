/*
 * Returns the account service's flags as the task's text report; params are not read and nothing
 * is written to a status file.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.services.accounts.AccountService;

import org.json.JSONObject;

public class FlagsTask extends BaseTask {

    public FlagsTask(AccountService accountService, Integer threadId, String taskName) {
        super(accountService, threadId, taskName);
    }

    @Override
    public String runTask(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        sb.append(accountService.getFlags());
        return sb.toString();
    }

}
