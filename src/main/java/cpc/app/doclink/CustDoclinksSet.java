/*
 * Creates CustDoclinks records. After newly added links are saved under the MOCRQ application, it
 * recomputes the owner's attachment checkpoints from a map of document types to owner attributes.
 */
package cpc.app.doclink;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.doclink.DoclinksSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustDoclinksSet extends DoclinksSet {
	
	/**
	 * Keys are document types and values are the owner attributes flagged when such an attachment
	 * exists. Two keys share ZZ_MOC_ATTACH_DRAFT, so that flag is 1 if either type is attached.
	 */
	public static Map<String, String> MOC_ATTACH_CHECK_MAP = new HashMap<String, String> ();
	static {
		MOC_ATTACH_CHECK_MAP.put("1規劃草案", "ZZ_MOC_ATTACH_DRAFT");
		MOC_ATTACH_CHECK_MAP.put("1變更草圖", "ZZ_MOC_ATTACH_DRAFT");
		MOC_ATTACH_CHECK_MAP.put("2細部危害分析", "ZZ_MOC_ATTACH_DETAILRISK");
		MOC_ATTACH_CHECK_MAP.put("2變更管理會議", "ZZ_MOC_ATTACH_MEETING");
		MOC_ATTACH_CHECK_MAP.put("2評估報告變更", "ZZ_MOC_REVISEDPSA");
		MOC_ATTACH_CHECK_MAP.put("4變更結案查核", "ZZ_MOC_CLOSURE_FORM.ATTACH_CHECKLIST");
	}

	public CustDoclinksSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new CustDoclinks(ms));
	}

	/**
	 * Set to ADD by addMbo and cleared after saveMbos, so the recalculation runs only when a row
	 * was added since the last save. Deletes are handled in CustDoclinks.
	 */
	private String actionType = null;
	
	@Override
	protected void addMbo(Mbo mbo, int index) {
		super.addMbo(mbo, index);
		actionType = "ADD";
	}
	
	@Override
	public void saveMbos() throws MXException, RemoteException {
		// The base save runs first, and the checkpoint values are then written to the owner.
		super.saveMbos();
		//***對應MOC作業之附件檢查，設定相關WF檢核點***//
		if ("ADD".equals(actionType)) {
			if ("MOCRQ".equalsIgnoreCase(getParentApp())) { //上層應用程式為MOCRQ
				MboRemote srMbo = getOwner();
				for (String attrName : MOC_ATTACH_CHECK_MAP.values())
					srMbo.setValue(attrName, 0); //重置檢查點
				int i = 0;
				for (MboRemote docLinkMbo = getMbo(i); docLinkMbo != null; docLinkMbo = getMbo(i)) {
					String theDocType = docLinkMbo.getString("DOCTYPE");
					for (String targetDocType : MOC_ATTACH_CHECK_MAP.keySet()) {
						if (targetDocType.equals(theDocType)) { //依檢核映射表設定WF檢核點
							srMbo.setValue(MOC_ATTACH_CHECK_MAP.get(targetDocType), 1);
							break;
						}
					}
					i++;
				}
			}
			// Cleared after any save that follows an add, even when the parent application is not
			// MOCRQ.
			actionType = null;
		}
	}

}
