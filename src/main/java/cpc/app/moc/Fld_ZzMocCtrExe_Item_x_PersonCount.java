/*
 * Initializes a count field on a MOC execution item with the number of collaboration records
 * opened for that item. The static map ties each count attribute to a relationship name. initValue
 * looks up its own attribute name, follows MOCREQ and then the mapped relationship, and stores the
 * set's count. An attribute absent from the map gets -1.
 */
package cpc.app.moc;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 變更執行項目的每一項的所開啟的任務數量
 */
public class Fld_ZzMocCtrExe_Item_x_PersonCount extends MAXTableDomain {
	/**
	 * Shared by all instances and filled once in the static block. Keys must match attribute names
	 * exactly; items 6 and 7 are split into four sub-items each.
	 */
	private static Map<String, String> ATTR_RELATION_MAP=new HashMap<String, String>();
	static {
		ATTR_RELATION_MAP.put("ITEM_1_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_1");
		ATTR_RELATION_MAP.put("ITEM_2_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_2");
		ATTR_RELATION_MAP.put("ITEM_3_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_3");
		ATTR_RELATION_MAP.put("ITEM_4_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_4");
		ATTR_RELATION_MAP.put("ITEM_5_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_5");
		ATTR_RELATION_MAP.put("ITEM_6_1_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_6_1");
		ATTR_RELATION_MAP.put("ITEM_6_2_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_6_2");
		ATTR_RELATION_MAP.put("ITEM_6_3_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_6_3");
		ATTR_RELATION_MAP.put("ITEM_6_4_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_6_4");
		ATTR_RELATION_MAP.put("ITEM_7_1_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_7_1");
		ATTR_RELATION_MAP.put("ITEM_7_2_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_7_2");
		ATTR_RELATION_MAP.put("ITEM_7_3_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_7_3");
		ATTR_RELATION_MAP.put("ITEM_7_4_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_7_4");
		ATTR_RELATION_MAP.put("ITEM_8_PERSON_COUNT", "ZZ_MOC_COLL_RECORD_DU_8");
	}

	public Fld_ZzMocCtrExe_Item_x_PersonCount(MboValue mbv)  {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
        MboValue mv=this.getMboValue();
        String attr=mv.getAttributeName();
        String relationship=ATTR_RELATION_MAP.get(attr);
        // -1 marks an attribute with no mapped relationship, keeping it apart from a real count of
        // zero.
        if(relationship==null){
        	mv.setValue(-1);
        } else {
        	// ITEM_6_2_PERSON_COUNT, for example, becomes MOCREQ.ZZ_MOC_COLL_RECORD_DU_6_2, so the
        	// set is reached through the MOCREQ relationship first.
        	MboSetRemote collRecMboSet=mv.getMbo().getMboSet(new StringBuilder("MOCREQ.").append(relationship).toString());
        	mv.setValue(collRecMboSet.count());
		}

	}
}
