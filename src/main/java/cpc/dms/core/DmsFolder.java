/*
 * A folder record in a tree linked by PARENT and CHILDREN relationships. On first save it stamps
 * the creator and builds FOLDER_PATH from its ancestors' names. Any modified save stamps the
 * change date and user. Deletion is refused while the folder still holds subfolders or documents.
 */
package cpc.dms.core;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class DmsFolder extends CustomMbo {
	public DmsFolder(MboSet ms) throws RemoteException {
        super(ms);
	}
	
	/**
	 * Walks up the PARENT links, prefixing each ancestor's name. For example, folder C under B
	 * under root A gives //A/B/C, and a folder with no parent gives //C. The loop ends only at a
	 * record with no parent.
	 */
	private void setFolderPath() throws RemoteException, MXException {
		String folderPath = this.getString("NAME");
		
		MboSetRemote parentFolderMboSet = this.getMboSet("PARENT");
		MboRemote parentFolder = parentFolderMboSet.getMbo(0);
		
		while (parentFolder != null) {
			folderPath = parentFolder.getString("NAME") + "/" + folderPath;
			
			parentFolderMboSet = parentFolder.getMboSet("PARENT");
			parentFolder = parentFolderMboSet.getMbo(0);
		}
		
		this.setValue("FOLDER_PATH", "//" + folderPath);
	}
	
	protected void save() throws MXException, RemoteException {
		if (this.isNew()) {
			this.setValue("CREATEBY", this.getUserInfo().getLoginID());
			
			// The path is built only on creation, so a later rename or move leaves FOLDER_PATH
			// unchanged.
			this.setFolderPath();
		}
		
		if (this.isModified()) {
			this.setValue("CHANGEDATE", new Date());
			this.setValue("CHANGEBY", this.getUserInfo().getLoginID());
		}
		
		super.save();
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		MboSetRemote childMboSet = this.getMboSet("CHILDREN");
		
		// Subfolders are checked before documents, so a folder holding both reports the subfolder
		// error.
		if (!childMboSet.isEmpty()) {
			String[] params = { "當前資料夾下有子資料夾，請先刪除子資料夾" };
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
		}
		
		MboSetRemote docMboSet = this.getMboSet("DOCUMENTS");
		
		if (!docMboSet.isEmpty()) {
			String[] params = { "當前資料夾下有文件，無法刪除此資料夾" };
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", params);
		}
		
		super.delete(accessModifier);
	}
}
