/*
 * Abstract base for the runnable tasks: each subclass gets the account service, a thread id and
 * its own task name through one constructor, and returns its report as text from runTask.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.services.accounts.AccountService;
import com.dorvatix.utils.ProcessorUtils;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public abstract class BaseTask extends BeanWithAutowire{
    
    protected AccountService accountService;
    protected int threadId;
    protected String taskName;
    
    
    public BaseTask(AccountService accountService,Integer threadId,String taskName){
        super(threadId);
        this.accountService=accountService;
        this.threadId=threadId;
        this.taskName=taskName;
    }
    
    
    public abstract String runTask(JSONObject params);
    
    /**
     * Writes state to a file named taskName plus Log.txt under the temp path, so the task
     * FlagsTask writes FlagsTaskLog.txt.
     */
    public void writeStatus(String state) throws FileNotFoundException, IOException{
        File result=new File(Settings.getTempPath()+File.separator+taskName+"Log.txt");
        ProcessorUtils.write(result,state);
    }
}
