/*
 * Review record set that reorders its live rows before the framework saves them, when anything is
 * pending. Rows are sorted by IMPROVE_TYPE and then CREATEDATE, and ITEM_COUNT is renumbered from
 * 1. Type 2 rows without a target date get one three months after the parent's PRE_START_DATE.
 * Rows are created as ZzPssrReviewRecord.
 */
package cpc.app.pssr;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMboSet;
import psdi.util.MXException;

public class ZzPssrReviewRecordSet extends CustomMboSet {
	public ZzPssrReviewRecordSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ZzPssrReviewRecord(ms);
	}

	public void saveMbos() throws MXException, RemoteException {
		System.out.println("###  ZzPssrReviewRecordSet saveMbos");

		System.out.println("###  toBeSaved=" + this.toBeSaved());
		System.out.println("###  getSize=" + this.getSize());

		if (this.toBeSaved()) {
			List<MboRemote> orderedList = new ArrayList<MboRemote>();
			MboRemote mbo;

			int idx = 0;
			// getMbo is called with rising indexes until it returns null. Rows marked for deletion
			// are left out, so they take no number.
			while ((mbo = getMbo(idx)) != null) {
				if (!mbo.toBeDeleted()) {
					orderedList.add(mbo);
				}
				idx++;
			}

			if (!orderedList.isEmpty()) {
				Collections.sort(orderedList, new Comparator<MboRemote>() {
					public int compare(MboRemote a, MboRemote b) {
						try {
							
							// Types are compared as text, with null treated as empty, so null
							// types sort first and 10 sorts before 2.
							String aType = a.isNull("IMPROVE_TYPE") ? "" : a.getString("IMPROVE_TYPE");
							String bType = b.isNull("IMPROVE_TYPE") ? "" : b.getString("IMPROVE_TYPE");
							
							int typeCmp = aType.compareTo(bType);
							
							if (typeCmp != 0) {
								return typeCmp;
							}

							Date aCreate = a.getDate("CREATEDATE");
							Date bCreate = b.getDate("CREATEDATE");
							
							// Creation dates sort ascending with null dates last. Any exception
							// during the comparison treats the pair as equal.
							if (aCreate == null && bCreate == null) return 0;
							
							if (aCreate == null) return 1;
							
							if (bCreate == null) return -1;
							
							return aCreate.compareTo(bCreate);
						
						}
						
						catch (Exception ex) {
							return 0;
						}
					}
				});

				// 重新給 ITEM_COUNT
				int i = 1;
				Date preStartDate;
				
				for (MboRemote recordMbo : orderedList) {
					
					// Numbering follows the sorted order, e.g. rows typed 2, 1, 1 in set order get
					// 3 for the type 2 row, and 1 and 2 for the others by creation date.
					recordMbo.setValue("ITEM_COUNT", i++);
					
					preStartDate = recordMbo.getDate("ZZ_PSSR.PRE_START_DATE");
					
					// An existing TARGCOMPDATE is never replaced, and nothing is set when the
					// parent has no start date.
					if ("2".equals(recordMbo.getString("IMPROVE_TYPE"))
						&& recordMbo.isNull("TARGCOMPDATE")
						&& preStartDate != null)
					{
						Calendar cal = Calendar.getInstance();
						
						cal.setTime(preStartDate);
						cal.add(Calendar.MONTH, 3);  // 預定完成日為預定開始日期後3個月
						recordMbo.setValue("TARGCOMPDATE", cal.getTime());
					}
				}
			}
		}

		// The framework save runs after the new values are set, and it also runs when nothing was
		// pending.
		super.saveMbos();

	}

	public void resetItemCount() throws MXException, RemoteException {
	}
}
