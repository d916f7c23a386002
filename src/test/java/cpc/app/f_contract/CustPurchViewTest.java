/*
 * Checks the contract purchase view. A new contract defaults its applicant and department from the
 * user. Small contracts of type 3 are capped by total cost, and the first save numbers the
 * contract from the CONTRACTNUM autokey and creates one default vendor authorisation, which
 * follows later vendor changes. The second test checks the summary fields built from notices,
 * closings and payments.
 */
package cpc.app.f_contract;

import static cpc.HostData.count;
import static cpc.HostData.set;
import static cpc.HostData.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;

public class CustPurchViewTest {

	@Test
	public void smallContractIsNumberedCappedAndAuthorised() throws Exception {
		sql("UPDATE AUTOKEY SET SEED = 27 WHERE AUTOKEYNAME = 'CONTRACTNUM'",
				"INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, DEFSITE) VALUES ('U7C', 'U7C', 'U7C', 'M70')",
				"INSERT INTO PERSON (PERSONID, F_DEPT) VALUES ('U7C', '7720')");
		// With U7C passed as the last argument, a new contract is expected to take U7C and that
		// person's department 7720 as applicant.
		MboSetRemote contracts = set("PURCHVIEW", null, "1=0", "U7C");
		MboRemote contract = contracts.add();
		assertEquals("U7C", contract.getString("F_APPLYOWNER"));
		assertEquals("7720", contract.getString("F_APPLYDEPT"));
		contract.setValue("F_CONTRACTTYPE", "3");
		contract.setValue("F_SITEID", "M70");
		contract.setValue("VENDOR", "V1");
		contract.setValue("TOTALCOST", 200000);
		try {
			contracts.save();
			fail("a small contract over 150000 was saved");
		} catch (MXApplicationException e) {
			assertEquals(" 小額工程/勞務，契約總價不可大於 15萬。", e.getErrorKey());
		}
		contract.setValue("TOTALCOST", 120000);
		contracts.save();
		// The year is the calendar year minus 1911. The seed 27 is padded to four digits, so the
		// number is M, that year, then 0027, and the seed moves on to 28.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1911);
		String num = "M" + year + "0027";
		assertEquals(num, contract.getString("CONTRACTNUM"));
		assertEquals(1, count("AUTOKEY", "AUTOKEYNAME = 'CONTRACTNUM' AND SEED = 28"));
		assertEquals(1, count("CONTRACTAUTH", "CONTRACTNUM = '" + num + "' AND VENDOR = 'V1' AND AUTHSITEID = 'M70' AND ISDEFAULT = 1"));

		// Changing the vendor updates the existing authorisation rather than adding a second one,
		// so CONTRACTAUTH still has one row, now for V2.
		contract.setValue("VENDOR", "V2");
		contracts.save();
		assertEquals(1, count("CONTRACTAUTH", "CONTRACTNUM = '" + num + "'"));
		assertEquals(1, count("CONTRACTAUTH", "CONTRACTNUM = '" + num + "' AND VENDOR = 'V2'"));
	}

	@Test
	public void totalsSumNoticesClosingsAndPayments() throws Exception {
		sql("INSERT INTO CONTRACT (CONTRACTNUM, TOTALCOST) VALUES ('CT1', 120000), ('CT2', 0)",
				"INSERT INTO F_WNOTICE (F_CONTRACTNUM, F_WNOTICECOST, F_TIME) VALUES ('CT1', 10000, 2), ('CT1', 20000, 5)",
				"INSERT INTO F_CLOSING (F_CONTRACTNUM, F_CLOSINGCOST, F_TIME) VALUES ('CT1', 6000, 3), ('CT1', 6000, 7)",
				"INSERT INTO F_PAYMENT (F_CONTRACTNUM, F_PAYMENTCOST, F_PERIOD) VALUES ('CT1', 60000, 1)");
		MboSetRemote contracts = set("PURCHVIEW", null, "CONTRACTNUM IN ('CT1', 'CT2')");
		contracts.setOrderBy("CONTRACTNUM");
		MboRemote contract = contracts.getMbo(0);
		// Notice costs give 10000 + 20000 = 30000, which is 25 percent of the 120000 total.
		// Closings give 6000 + 6000 = 12000, which is 10 percent. The single payment of 60000 is
		// 50 percent.
		assertEquals(30000, contract.getInt("F_TOTALNCOST"));
		assertEquals(25.0, contract.getDouble("F_TOTALNRATIO"), 0.001);
		assertEquals(12000, contract.getInt("F_TOTALCCOST"));
		assertEquals(10.0, contract.getDouble("F_TOTALCRATIO"), 0.001);
		assertEquals(50.0, contract.getDouble("F_TOTALPRATIO"), 0.001);
		// The time and period fields take the largest value, not a sum: notices 2 and 5 give 5,
		// and closings 3 and 7 give 7.
		assertEquals(5, contract.getInt("F_TOTALNTIME"));
		assertEquals(7, contract.getInt("F_TOTALCTIME"));
		assertEquals(1, contract.getInt("F_TOTALPPERIOD"));

		// CT2 has a total of zero and no child rows, and its sums, ratios and times are all
		// expected to be 0.
		MboRemote empty = contracts.getMbo(1);
		assertEquals(0, empty.getInt("F_TOTALNCOST"));
		assertEquals(0, empty.getDouble("F_TOTALNRATIO"), 0.001);
		assertEquals(0, empty.getInt("F_TOTALCTIME"));
	}
}
