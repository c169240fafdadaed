/*
 * Runs a task chosen by name. The class is loaded by reflection and built with the account
 * service, this bean's thread id and the name, and the text returned by its runTask is passed
 * back.
 */
package com.dorvatix.services.taskrunner;

import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.logging.DILogger;
import com.dorvatix.services.accounts.AccountService;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class TaskRunnerService extends BeanWithAutowire{
    
    private static final DILogger LOG = new DILogger(TaskRunnerService.class.getName());
    
    private AccountService accountService;
    
    public TaskRunnerService(int id,AccountService accountService){
        super(id);
        this.accountService=accountService;
    }
    
    /**
     * taskName must be a simple class name in com.dorvatix.services.taskrunner, for example
     * "FlagsTask". It is also passed to the task, which uses it to name its status file.
     */
    public String runTask(String taskName,JSONObject params){
        StringBuilder output= new StringBuilder();
        try{
            Class c= Class.forName("com.dorvatix.services.taskrunner."+taskName);
            // The class must declare a constructor taking AccountService, Integer and String, in
            // that order.
            BaseTask task= (BaseTask)c.getDeclaredConstructor(AccountService.class,Integer.class,String.class).newInstance(accountService,getThreadId(),taskName);
            output.append(task.runTask(params));
        }catch(ClassNotFoundException | NoSuchMethodException | SecurityException ex){
            output.append("Error on ").append(taskName).append(" doesn't exists or is created in the wrong package");
            LOG.severe("Error on task runner", ex);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            output.append("Error on ").append(taskName).append(" is not a subclass of BaseTask, and cannot be executed");
            LOG.severe("Error on task runner", ex);
        }
        return output.toString();
    }
    
}
