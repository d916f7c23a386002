/*
 * Sends notification e-mail driven by configuration records. cronAction loads each active
 * ZZ_EXPEDITE_NOTIFY record and passes it to sendNotifyEMail, which can also be called in test
 * mode. That method takes the first linked communication template and selects target records by
 * the configured object name and where clause. It can build one Excel attachment through
 * attachExcel, then sends the template for each target and writes a communication log row, with
 * recipients resolved from the template's roles and persons. Errors in sendNotifyEMail are logged
 * and rethrown as one application exception that names the configuration.
 */
package cpc.app.crontask;

import common.util.StringUtil;

import cpc.app.excel.ZzJsonExcel;
import cpc.common.commtmplt.CustCommTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.common.role.MaxRoleRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustExpediteNotifyCronTask extends AAbstractCronTask {
	   	   
	public CustExpediteNotifyCronTask() {
		super("CustExpediteNotifyCronTask");
	}
	
	/**
	 * Folder that generated Excel attachments are written to before they are attached. Files are
	 * named after the workbook's file name, so outputs with the same name replace each other.
	 */
	private static String ATTACHMENT_TEMP_PATH = "C:\\temp\\ATTACHMENT_TEMP_PATH\\";
	
	public void cronAction() {		
		
		try {
			
			MXServer mxServer = MXServer.getMXServer();
			UserInfo adminUserInfo = mxServer.getSystemUserInfo();
			
			//發信配置單頭 Ntfy Mbo
	
			MboSetRemote ntfyMboSet = mxServer.getMboSet("ZZ_EXPEDITE_NOTIFY", adminUserInfo);
			ntfyMboSet.setWhere("STATUS='ACTIVE' ");
			ntfyMboSet.reset();
				
			for(int i=0; i<ntfyMboSet.count(); i++){
				
				MboRemote ntfyMbo = ntfyMboSet.getMbo(i);
				//由發信配置Mbo發信
				sendNotifyEMail(ntfyMbo, false);
				
			}
			
			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * 發信 -- 重用性方法
	 * 
	 * @param MboRemote ntfyMbo --> 發信配置的 Mbo
	 *            boolean isTest -->Boolean型態是否測試發信(Y:只回圈，不發送;N:實際發送)
	 * @throws RemoteException, MXException 
	 */
	public void sendNotifyEMail(MboRemote ntfyMbo, boolean isTest) throws RemoteException, MXException{
	
		try {
			logDebug("###\t "+"發信配置「"+ntfyMbo.getString("DESCRIPTION")+"」 "+"sendNotifyEMail() isTest="+isTest);
			
			// Counts the targets processed in both real and test mode; it is used only in log
			// lines.
			int sendCount=0; //發送次數
	
			//連接server
			MXServer mxServer = MXServer.getMXServer();
			
			MboSetRemote temmplateMboSet = ntfyMbo.getMboSet("COMMTEMPLATE");
			// With no template nothing is sent and no error is raised, even in test mode.
			if(temmplateMboSet.count()==0){
				logDebug("###\t "+"發信配置「"+ntfyMbo.getString("DESCRIPTION")+"」 "+"未設定通訊範本，已跳過此筆！");
				return;
			}
			else{
				// Only the first template in the relationship is used, and the cast requires the
				// custom template class.
				CustCommTemplate templateMbo = (CustCommTemplate) temmplateMboSet.getMbo(0);
				
				String targetMboName = ntfyMbo.getString("OBJECTNAME");
				String	ownerTable = ntfyMbo.getString("OWNERTABLE"); 	//通訊日誌的ownertable(不含值時取主物件name)，寫入時加上"_AUTO_MAIL"
				String	ownerAttr = ntfyMbo.getString("OWNERATTR"); 		//主物件Key Attribute
				
				MboSetRemote targetMboSet = mxServer.getMboSet(targetMboName, mxServer.getSystemUserInfo());
				// The configured where clause is applied to the target object exactly as stored.
				targetMboSet.setWhere(ntfyMbo.getString("OBJECT_WHERE"));
				targetMboSet.reset();
				
				logDebug("###\t "+"主要物件("+targetMboName+")，WHERE條件，取得 "+targetMboSet.count() + "筆mbo");
	
				// In test mode an empty selection is raised as an error, so the person testing
				// sees why nothing would be sent. In real mode the method just returns.
				if(targetMboSet.count()==0){	
					if(isTest){
						Object[] param = {"發信配置的WHERE條件下，無資料可發信！"};
						throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
					}
					return;
				}
				
	
				//附件，當有設定EXCEL時，產生EXCEL檔然後attach。產生後存放到temp path下。
				String[] attachFileNames = new String[0];
				
				String attachType = ntfyMbo.getString("CONTAINS_ATTACHMENT");
				logDebug("### 附件種類 = "+attachType);
				
				// Only the value EXCEL, in any letter case, triggers an attachment. Any other
				// value leaves the list empty, and mail goes out without files.
				if(attachType!=null && "EXCEL".equalsIgnoreCase(attachType)){				
					
					//附件只會設定一個EXCEL存取定義
					MboSetRemote excelMboSet = ntfyMbo.getMboSet("ZZ_JSON_EXCEL");
					if(!excelMboSet.isEmpty()){
						MboRemote excelMbo = excelMboSet.getMbo(0);
						String jExcelName = excelMbo.getString("NAME");
						
						try {
							
							logDebug("###\t 加入附件JSON_EXCEL="+jExcelName);
							
							// Produces one file path, and the same file is attached to every
							// message in this call.
							attachFileNames = attachExcel((ZzJsonExcel)excelMbo);
						
						} catch (Exception ex) {
							Object[] param = {"生成EXCEL檔案時 (模板="+jExcelName+")，發生錯誤！\n"};
							logError("### "+param[0]);
							ex.printStackTrace();
							//拋錯誤時特別回傳，訊息上需有指出條件
							throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param, ex);
						}
						
					}
				}
				
				MboSetRemote logMboSet = null;
				
				try{
					// The COMMLOG set comes from the first target only and is reused for every log
					// row. If the lookup fails, logMboSet stays null and mail is still sent, just
					// without log rows.
					logMboSet = targetMboSet.getMbo(0).getMboSet("COMMLOG");
					
				}catch(Exception ex){
					
					Object[] param = {"主要物件="+targetMboName+"，缺少relationship 'COMMLOG "};
					logError("### "+param[0]);
				}
				
				
				logDebug("###\t "+"開始發信…");

				if (templateMbo != null) {

					for (int m = 0; m < targetMboSet.count(); m++) {	
						
						MboRemote targetMbo = targetMboSet.getMbo(m);
						logDebug("### 回圈 >> "+ targetMbo.getName()+"("+ targetMbo.getUniqueIDValue()+")");
						
						// The defaults are filled on the first pass and then kept, because
						// ownerTable and ownerAttr are reassigned in place. For example, with both
						// blank and target SR, log rows get ownertable SR_AUTO_MAIL and an ownerid
						// from the SR's unique id attribute.
						if(StringUtil.isEmpty(ownerTable))
							ownerTable=targetMboName;
						if(StringUtil.isEmpty(ownerAttr))
							ownerAttr = targetMbo.getUniqueIDName();
						
						StringBuilder personmail = new StringBuilder(10);
						StringBuilder cc = new StringBuilder(10);
						StringBuilder bcc = new StringBuilder(10);
						sendCount++;						
						
						if(!isTest){
							
							// Sends through the template with its own recipient handling. The
							// address lists built below go only into the log row and are not
							// passed here.
							templateMbo.sendMessage(targetMbo, attachFileNames);
							logDebug("### 發信第 "+sendCount+" 次 >> "+ targetMbo.getName()+"("+ targetMbo.getUniqueIDValue()+")");
							
							//產生通訊日誌
							
							logError("###    > 寫入通訊日誌(分類ZZ_EXACT=AUTO_MAIL)");
							
							// Subject and body are resolved against the target separately from
							// sendMessage, so the log holds the text as resolved here. Bind
							// variables that cannot be resolved are ignored rather than causing a
							// failure.
							SqlFormat sqf = new SqlFormat(targetMbo, templateMbo.getString("subject"));
							sqf.setIgnoreUnresolved(true); // skip errors that
															// occur in
															// resolving any
															// string
															// escapes.
							String title = sqf.resolveContent();
							sqf = new SqlFormat(targetMbo, templateMbo.getString("message"));
							sqf.setIgnoreUnresolved(true); // skip errors that
															// occur in
															// resolving any
															// string
															// escapes.
							String message = sqf.resolveContent();
	
							String systemSender = templateMbo.getString("sendfrom");
							// Read with getLong, so ownerAttr must name a numeric attribute.
							long owneruid = targetMbo.getLong(ownerAttr);
							
							MboSetRemote sendToRoleMboSet = templateMbo.getMboSet("COMMTMPLT_SENDTOROLE");
							for (int i = 0; i < sendToRoleMboSet.count(); i++) {
								MboRemote sendToRoleMbo = sendToRoleMboSet.getMbo(i);
								logDebug("### \t "+(i+1)+".角色："+sendToRoleMbo.getString("ROLEID"));
								MboSetRemote maxRoleMboSet = sendToRoleMbo.getMboSet("COMMTMPLTSENDTO_ROLE");
								
								// A role row with no matching MAXROLE record adds nobody.
								if (maxRoleMboSet.count() > 0) {
									//只會有1筆資料
									MaxRoleRemote maxRoleMbo = (MaxRoleRemote) maxRoleMboSet.getMbo(0);
									logDebug("### \t\t maxrole value = " + maxRoleMbo.getString("VALUE"));
									
									StringBuffer buffer = new StringBuffer();
									// The role is resolved against the current target, so
									// recipients can differ from one record to the next.
									PersonSetRemote personMboSet = maxRoleMbo.resolveRole(targetMbo);
									
									if (personMboSet != null) {
										buffer.append("### \t\t Person：");
										for (int p = 0; p < personMboSet.count(); p++) {
											MboRemote personMbo = personMboSet.getMbo(p);
											String personid = personMbo.getString("personid");
											String displayname = personMbo.getString("displayname");
											buffer.append(displayname + "(" + personid + "),");
											
											// Each person goes into one list only, checked in the
											// order SENDTO, CC, BCC; a row with none of these
											// flags adds no address. Addresses are built from the
											// person id and a fixed domain, and each entry ends
											// with a comma, so a non-empty list keeps a trailing
											// comma.
											if (sendToRoleMbo.getBoolean("SENDTO"))
												personmail.append(displayname+"<"+personid+"@mail.example>,");
											else if (sendToRoleMbo.getBoolean("CC"))
												cc.append(displayname+"<"+personid+"@mail.example>,");
											else if (sendToRoleMbo.getBoolean("BCC"))
												bcc.append(displayname+"<"+personid+"@mail.example>,");
										}
										logDebug(buffer.toString());
									}
									else{
										logDebug("### \t\t Person：[EMPTY]");
									}
								}									
							}
	
							// Persons listed directly are appended after the role-resolved ones
							// into the same three lists, so a person reached both ways appears
							// twice.
							MboSetRemote sendToPersonMboSet = templateMbo.getMboSet("COMMTMPLT_SENDTOPERSON");
							for (int i = 0; i < sendToPersonMboSet.count(); i++) {
								MboRemote sendToPersonMbo = sendToPersonMboSet.getMbo(i);
								logDebug("### \t "+(i+1)+".人員："+sendToPersonMbo.getString("PERSONID"));
								
								StringBuffer buffer = new StringBuffer();
								MboSetRemote personMboSet = sendToPersonMbo.getMboSet("COMMTMPLTSENDTO_PERSON");
								
								if (personMboSet != null) {
									buffer.append("### \t\t Person：");
									for (int p = 0; p < personMboSet.count(); p++) {
										MboRemote personMbo = personMboSet.getMbo(p);
										String personid = personMbo.getString("personid");
										String displayname = personMbo.getString("displayname");
										buffer.append(displayname+"("+personid+"),");
										
										if(sendToPersonMbo.getBoolean("SENDTO"))
											personmail.append(displayname+"<"+personid+"@mail.example>,");
										else if(sendToPersonMbo.getBoolean("CC"))
											cc.append(displayname+"<"+personid+"@mail.example>,");	
										else if(sendToPersonMbo.getBoolean("BCC"))
											bcc.append(displayname+"<"+personid+"@mail.example>,");									
									}
									logDebug(buffer.toString());
								}
							}
	
							String mail = new String(personmail);
							String c = new String(cc);
							String bc = new String(bcc);
							
							//有MboName有設定COMMLOG relationship，就會產生log
							if(logMboSet!=null){
								
								// One new log row per target. save() runs after each row, so rows
								// already written stay if a later target fails.
								MboRemote logMbo = logMboSet.add();
								logMbo.setValue("sendto", mail);
								logMbo.setValue("sendfrom", systemSender);
								logMbo.setValue("cc", c);
								logMbo.setValue("bcc", bc);
								logMbo.setValue("subject", title);
								logMbo.setValue("message",message);
								
								//長期寫1分類=AUTO_MAIL
								logMbo.setValue("ZZ_EXACT","AUTO_MAIL",MboConstants.NOACCESSCHECK);

								// The suffix marks rows written by this task; for example, SR
								// becomes SR_AUTO_MAIL.
								logMbo.setValue("ownertable",ownerTable+"_AUTO_MAIL",MboConstants.NOACCESSCHECK);
								logMbo.setValue("ownerid",owneruid,MboConstants.NOACCESSCHECK);
								logMboSet.save();
							}
						}
						else{
							// Test mode only walks and logs the targets; it sends no mail and
							// writes no log rows.
							logDebug("### TEST 第 "+sendCount+" 次 >> "+ targetMbo.getName()+"("+ targetMbo.getUniqueIDValue()+")");
						}						
					}
					
				}

				logDebug("###\t "+"發信結束。");
			}	
			
		}
		catch (RemoteException ex) {
			// Both catch paths build the same message from the configuration description and
			// attach the cause.
			Object[] param = {"發信配置「"+ntfyMbo.getString("DESCRIPTION")+"」錯誤\n"};
			logError("### "+param[0]);
			ex.printStackTrace();
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param, ex);
		} 
		catch (MXException ex) {
			Object[] param = {"發信配置「"+ntfyMbo.getString("DESCRIPTION")+"」錯誤\n"};
			logError("### "+param[0]);
			ex.printStackTrace();
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param, ex);
		}
	}
	
	
	/**
	 * 產生EXCEL檔，存放至temp檔
	 * @return 附件檔案路徑
	 * @throws MXException 
	 * @throws RemoteException 
	 * @throws Exception 
	 */
	private String[] attachExcel(ZzJsonExcel jExcelMbo) throws RemoteException, MXException, Exception{
		
		jExcelMbo.parseJSON();
		
		//排除發信使用的EXCEL的有input配置
		if(jExcelMbo.isExistedInputConfig()){
			Object[] param = {"發信配置，需夾帶附件時，對應的EXCEL模板 Configuration，不可有input配置，須為SQL直出！\n"};
			throw new MXApplicationException("CustomMsg", "CustomErrorWithParam", param);
		}
		else{
			// Builds the workbook with no input argument; it reaches disk only through the stream
			// written below.
			jExcelMbo.writeExcel(null);
			
			logDebug("### \t\t 準備產生EXCEL暫存檔…");
						
			String filePath = ATTACHMENT_TEMP_PATH+jExcelMbo.getFileName()+".xlsx";
			File tempFile = new File(filePath);
			
			// An existing file with the same name is overwritten.
			FileOutputStream fileOutStream = new FileOutputStream(tempFile);
	    	jExcelMbo.writeOutputStream(fileOutStream);
	    	fileOutStream.close();
	    	
	    	logDebug("### \t\t 產生EXCEL暫存檔，完成");
	    	
	    	// A single-element array in the String[] form that sendMessage takes.
	    	String[] attachFileNames = {filePath};	    		
			return attachFileNames; 
		}				
	}
}
