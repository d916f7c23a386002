/*
 * Deleting an attachment under the MOCRQ application recomputes the owner's attachment
 * checkpoints. After the base delete, every attribute in CustDoclinksSet.MOC_ATTACH_CHECK_MAP is
 * set to 0 on the owner. Each remaining link whose DOCTYPE is a map key then sets its attribute
 * back to 1, skipping the link being deleted.
 */
package cpc.app.doclink;

import java.rmi.RemoteException;

import psdi.app.doclink.Doclinks;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CustDoclinks extends Doclinks {

	public CustDoclinks(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	 @Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		if ("MOCRQ".equalsIgnoreCase(getThisMboSet().getParentApp())) {
			MboRemote srMbo = getOwner();
			MboSetRemote doclinkMboSet = getThisMboSet();
			long thisId = getLong("DOCLINKSID");
			for (String attrName : CustDoclinksSet.MOC_ATTACH_CHECK_MAP.values())
				srMbo.setValue(attrName, 0); //重置檢查點
			int i = 0;
			// getMbo returns null past the last row, which ends the loop.
			for (MboRemote docLinkMbo = doclinkMboSet.getMbo(i); docLinkMbo != null; docLinkMbo = doclinkMboSet.getMbo(i)) {
				if (thisId != docLinkMbo.getLong("DOCLINKSID")) { //排除本身行
					String theDocType = docLinkMbo.getString("DOCTYPE");
					for (String targetDocType : CustDoclinksSet.MOC_ATTACH_CHECK_MAP.keySet()) {
						if (targetDocType.equals(theDocType)) { //依檢核映射表設定WF檢核點
							srMbo.setValue(CustDoclinksSet.MOC_ATTACH_CHECK_MAP.get(targetDocType), 1);
							break;
						}
					}
				}
				i++;
			}
		}
	}

}
