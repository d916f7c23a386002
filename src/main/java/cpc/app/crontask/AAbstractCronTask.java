/*
 * Base class for cron tasks that writes leveled log calls through one logger and puts a prefix on
 * each message, built from the task title and a six-digit id drawn once per instance, so lines
 * from one run can be told apart. Subclasses pass a title to a constructor and then call the log
 * methods. logSystemErr writes to standard error instead of the logger.
 */
package cpc.app.crontask;

import java.util.Random;

import psdi.server.SimpleCronTask;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class AAbstractCronTask extends SimpleCronTask {
	
	private MXLogger mxLogger;
	/**
	 * Built once in the constructor as, for example, "[MyTask][004217] " with a trailing space, so
	 * each message reads straight after it.
	 */
	private String taskTitleAndID;
	
	public AAbstractCronTask(String taskTitle) {
		// Uses the shared cron logger key when the caller names none.
		this(taskTitle, "maximo.cpc_cron.cron");
	}
	
	public AAbstractCronTask(String taskTitle, String loggerKey) {
		mxLogger = MXLoggerFactory.getLogger(loggerKey);
		
		Random rand = new Random();
	    // nextInt(1000000) yields 0 to 999999, and %06d pads the value to six digits, so 42
	    // becomes "000042". Ids can repeat across instances.
	    int rand_int_num1 = rand.nextInt(1000000);		    
	    String runtimeId = String.format("%06d", rand_int_num1);
		
		taskTitleAndID = "["+taskTitle+"]["+runtimeId+"] ";
	}

	public void logDebug(Object obj){
		mxLogger.debug(taskTitleAndID + obj);
	}
	
	public void logInfo(Object obj){
		mxLogger.info(taskTitleAndID + obj);
	}
	
	public void logWarn(Object obj){
		mxLogger.warn(taskTitleAndID + obj);
	}
	
	public void logError(Object obj){
		mxLogger.error(taskTitleAndID + obj);
	}
	
	public void logFatal(Object obj){
		mxLogger.fatal(taskTitleAndID + obj);
	}
	
	public void logSystemErr(Exception ex){
		// Prints only the prefix line here; printStackTrace also writes to standard error, so the
		// trace follows it.
		System.err.println(taskTitleAndID);
		ex.printStackTrace();
	}
	
	public void logSystemErr(String msg, Exception ex){
		System.err.println(taskTitleAndID+msg);
		ex.printStackTrace();
	}
	
}
