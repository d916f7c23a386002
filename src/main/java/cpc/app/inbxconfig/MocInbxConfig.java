/*
 * Inbox-configuration record that, when added, gets a generated unique ID and takes its owner's
 * layout ID. It also gets a random content UID if that attribute exists.
 */
package cpc.app.inbxconfig;

import java.rmi.RemoteException;
import java.util.UUID;

import psdi.app.inbxconfig.InbxConfig;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class MocInbxConfig extends InbxConfig implements MocInbxConfigRemote {

	public MocInbxConfig(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	public void add() throws MXException, RemoteException{
		/* 生成唯一ID，並從所有者取得layoutid */
		MboValue value = getMboValue("mocinbxconfigid");
		value.generateUniqueID();
		// This requires an owner record, and the layout ID always comes from it.
		setValue("layoutid", getOwner().getString("layoutid"), 2L);
		
		/* 若有contentuid這個字段，則賦予一個值 */
		if(getMboSetInfo().getMboValueInfo("contentuid") != null) {
			
			setValue("contentuid", UUID.randomUUID().toString(), 11L);

		}
	}
}
