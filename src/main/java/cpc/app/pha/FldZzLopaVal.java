/*
 * Recomputes PROBABILITY_INTER whenever the field changes. The result is the product of
 * PROBABILITY and eight factor values of the same record, stored as a string in scientific
 * notation, or set to null when the product is zero.
 */
package cpc.app.pha;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * <p>Title: FldZzLopaVal</p>
 */

public class FldZzLopaVal extends MboValueAdapter {

	/**
	 * <p>Constructor</p>
	 * 
	 * @param mv
	 */
	public FldZzLopaVal(MboValue mv) {
		super(mv);
	}
	
    public void action() throws MXException, RemoteException {
    	super.action();

    	// 各因子相乘，計算中間事件機率
    	MboRemote mbo = this.getMboValue().getMbo();
    	// BigDecimal(double) keeps the exact binary value of each double, so the product stays
    	// exact until it is cut to float.
    	BigDecimal val1 = new BigDecimal(mbo.getDouble("PROBABILITY"));
    	BigDecimal val2 = new BigDecimal(mbo.getDouble("FACTOR_PTR"));
    	BigDecimal val3 = new BigDecimal(mbo.getDouble("FACTOR_PP"));
    	BigDecimal val4 = new BigDecimal(mbo.getDouble("FACTOR_P1"));
    	BigDecimal val5 = new BigDecimal(mbo.getDouble("GENERAL_DESIGN_VAL"));
    	BigDecimal val6 = new BigDecimal(mbo.getDouble("BPCS_VAL"));
    	BigDecimal val7 = new BigDecimal(mbo.getDouble("ALARM_VAL"));
    	BigDecimal val8 = new BigDecimal(mbo.getDouble("MITIGATION_VAL"));
    	BigDecimal val9 = new BigDecimal(mbo.getDouble("IPL_VAL"));
    	BigDecimal probability = val1.multiply(val2).multiply(val3).multiply(val4).multiply(val5).multiply(val6).multiply(val7).multiply(val8).multiply(val9);
       	// A single zero factor clears the result instead of storing zero.
       	if (probability.floatValue() == 0F) {
       		mbo.setValueNull("PROBABILITY_INTER");
    	} else {
    		// Float.toString already writes E notation below 0.001 or from ten million up, for
    		// example 1.0E-4, and that text is stored as it is.
    		String tf_value = Float.toString(probability.floatValue());
    		if ( !tf_value.contains("E")) {
    			tf_value = format(new BigDecimal(tf_value));
    		}
    		mbo.setValue("PROBABILITY_INTER", tf_value);
    	}
      	
    }

	/**
	 * Writes x in scientific form with half-up rounding. For example, 0.001 (scale 3, precision 1)
	 * gives 1.0E-3, and 0.5 gives 5.0E-1.
	 */
	private static String format(BigDecimal x) {
		NumberFormat formatter = new DecimalFormat("0.0E0");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		formatter.setMinimumFractionDigits(x.scale() > 0 ? x.precision() : x.scale());
		return formatter.format(x);
	}
    
}
