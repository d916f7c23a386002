/*
 * Field class that, on init, replaces its value with the row's FILE_SIZE shown in 1024-based units
 * with up to two decimals.
 */
package cpc.dms.core;

import java.rmi.RemoteException;
import java.text.DecimalFormat;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldDmsDocinfoFileSizeDisplay extends MboValueAdapter {
	
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" } ;
	
	private static final DecimalFormat DF = new DecimalFormat("#,##0.##") ;
	  
	public FldDmsDocinfoFileSizeDisplay(MboValue mbv) {
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		MboValue mv = getMboValue() ;
		MboRemote mbo = mv.getMbo() ;
		long bytes = mbo.getLong("FILE_SIZE") ;
		
		// Sizes below 1024 are shown as whole bytes, e.g. 512 becomes "512 B".
		if (bytes < 1024) {
			mv.setValue(bytes + " B") ;
			return ;
		}
		
		double value = bytes ;
		int unitIndex = 0 ;
		
		// Example: 1536 becomes 1.5 with KB, shown as "1.5 KB". The loop stops at PB, so larger
		// sizes stay in PB.
		while (value >= 1024 && unitIndex < UNITS.length - 1) {
			value /= 1024.0 ;
			unitIndex++ ;
		}
		
		String formatted ;
		// The DecimalFormat is static and shared, and DecimalFormat is not thread-safe, so
		// formatting is serialized.
		synchronized (DF) {
			formatted = DF.format(value) ;
		}
		mv.setValue(formatted + " " + UNITS[unitIndex]) ;
	}
}
