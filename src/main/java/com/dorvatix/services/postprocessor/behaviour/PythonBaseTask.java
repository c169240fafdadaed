/*
 * Base for tasks that hand data to a Python script and use its output. Subclasses name the script
 * and implement execute, while getPythonResult runs the script. behaviourDAO is either autowired
 * or given directly, and the direct constructor passes thread id -1 to the autowiring base.
 */
package com.dorvatix.services.postprocessor.behaviour;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.base.CMDExecution;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.BehaviourDAO;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.Settings;

import java.io.File;
import java.io.IOException;

public abstract class PythonBaseTask extends BeanWithAutowire{
	
	@Autowired
	BehaviourDAO behaviourDAO;
	
	private static final DILogger LOG = new DILogger(PythonBaseTask.class.getName());

	public PythonBaseTask(int threadId) {
		super(threadId);
	}
	
	public PythonBaseTask(BehaviourDAO behaviourDAO) {
		super(-1);
		this.behaviourDAO = behaviourDAO;
	}

	abstract public String getScriptName();
	
	abstract public void execute(DBInfo c, String... args);
	
	/**
	 * Runs "python <path>/<name>.py data statsJson precisionFile". If the script file does not
	 * exist, it returns "" without running anything, and callers treat that as no result.
	 */
	public String getPythonResult(String data, String statsJson, String precisionFile) throws BaseException, IOException{
		// The script path is built again below for the existence check, so both must stay
		// identical or the check tests a different file.
		String[] cmd = { "python", Settings.getPythonPath() + File.separator + getScriptName() + ".py", data, statsJson, precisionFile };
		File f = new File(Settings.getPythonPath() + File.separator + getScriptName() + ".py");
		if (f.exists()) {
			return CMDExecution.executeCMD(cmd, true, false);
		} else {
			LOG.severe(String.format("%s script is not accessible, please check if is on the designated location",
					getScriptName()));
			return "";
		}
	}
}
