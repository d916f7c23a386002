/*
 * Implements a service registered under SERVICE_NAME whose web methods let a mobile app read and
 * write PSSR records. getPssrDataWithAuth queries ZZ_PSSR as the system user and returns one JSON
 * object per visible record. Each object carries its engineers, both checklists, its review
 * records with photo doclinks, and per-row IS_READONLY flags derived from the caller's role.
 * updatePssrReviewRecord applies an insert/update/delete delta of review records, saves it, and
 * only then reconciles each touched record's photo doclinks. updatePssrChecklist writes checklist
 * rows by unique id after a minute-precision UPDATEDATE comparison, then restamps UPDATEDATE so
 * the next write compares against the new value.
 */
package cpc.app.pssr;

import com.app.ComAppUtil;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import common.util.StringUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PssrService extends CustomService {
	private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Minute-precision pattern used both to send dates to the app and to parse the dates it sends
	 * back. Callers clone it because SimpleDateFormat keeps mutable parse state, and concurrent
	 * requests would corrupt a shared instance.
	 */
	private static DateFormat flutterTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Returned by getName as this service's name.
	 */
	public static final String SERVICE_NAME = "PSSR";
	/**
	 * DOCTYPE value that marks a doclink as a review-record photo. Both the read payload and the
	 * photo sync compare against it ignoring case, so doclinks of any other type are neither
	 * returned to the app nor deleted by a sync.
	 */
	public static final String REVIEW_RECORD_DOCTYPE = "2製程安全審查";

	@Override
	public String getName() {
		return SERVICE_NAME;
	}

	public PssrService(MXServer mxServer) throws RemoteException {
		super(mxServer);
		System.out.println("### PssrService constructor ");
	}
	/******************************************
	* 服務初始化
	******************************************/
	@Override
	public void init(){
		super.init();
		System.out.println("### PssrService initialized.");
	}

	@Override
	public void destroy(){
		System.out.println("### PssrService destroyed.");
		super.destroy();
	}
	

	/******************************************
	* 依 Personal ID 取得個人相關PSSR資料
	* 
	* @param personId 人員認證ID
	* 
	* @return 回傳json格式PSSR資料列表
	******************************************/
	@WebMethod
	public String getPssrDataWithAuth(String personId) throws RemoteException {
		System.out.println("==== PssrService getPssrDataWithAuth()  -- personId = " + personId);

		try {
			
			// 組sql語法 進行查詢
			DateFormat flutterTimeFormat = (DateFormat) PssrService.flutterTimeFormat.clone();
			// The id is escaped before it is spliced into the literals below. A null personId
			// stays null, and string concatenation then writes the text null into every
			// comparison.
			String safePersonId = personId == null ? null : ComAppUtil.escapeSqlLiteral(personId);
			StringBuffer whereBuffer = new StringBuffer();
			// Only records in these three statuses qualify. Among them, a record is returned when
			// any branch holds: the caller is PSSR_SUPERVISOR, is CREATEBY, has a
			// ZZ_PSSR_TASK_ASSIGN row for it, or has title P04 or P03 and an F_DEPT equal to the
			// record's DEPT.
			whereBuffer.append("STATUS in ('ACTING','REVIEWING','REINSPECT') ");
			whereBuffer.append("AND (PSSR_SUPERVISOR='" + safePersonId + "' OR ");				// 計畫主管
			whereBuffer.append("	CREATEBY='" + safePersonId + "' OR ");						// 建立者/人	
			whereBuffer.append("	PSSR_NO in (");											// 專案碼
			whereBuffer.append("		SELECT DISTINCT PSSR_NO FROM ZZ_PSSR_TASK_ASSIGN WHERE PERSONID='" + safePersonId + "' ");				// 工作指派權限
			whereBuffer.append("	) OR");
			whereBuffer.append("	DEPT = (");												// 部門主管
			whereBuffer.append("		SELECT F_DEPT FROM PERSON WHERE TITLE in ('P04','P03') AND PERSONID='" + safePersonId + "' ");		// 部門主管坐辦檢查
			whereBuffer.append("	)) ");			// 權限(前端APP 自行判斷)		

			MXServer mxServer = MXServer.getMXServer();
			// Runs as the system user, so the where clause above, not the caller's own security,
			// decides which records come back.
			MboSetRemote pssrMboSet = mxServer.getMboSet("ZZ_PSSR", mxServer.getSystemUserInfo());
			pssrMboSet.setWhere(whereBuffer.toString());
			pssrMboSet.reset();

			//===== 取得同類型 改善類型
			JSONArray imprTypeArray = new JSONArray();
			// The improvement-type domain is read once and shared by every record in the result.
			// It is skipped when no record matched, because nothing would carry it.
			if(!pssrMboSet.isEmpty()){
				MboSetRemote imprTypeMboSet = mxServer.getMboSet("ALNDOMAIN", mxServer.getSystemUserInfo());
				imprTypeMboSet.setWhere("domainid = 'ZZ_PSSR_IMPR_TYPE'");
				imprTypeMboSet.reset();

				for (int i = 0; i < imprTypeMboSet.count(); i++) {
					MboRemote imprTypeMbo = imprTypeMboSet.getMbo(i);
					JSONObject imprTypeObj = new JSONObject();
					imprTypeObj.put("VALUE", imprTypeMbo.getString("VALUE"));
					imprTypeObj.put("DESCRIPTION", imprTypeMbo.getString("DESCRIPTION"));
					imprTypeArray.add(imprTypeObj);
				}
				imprTypeMboSet.close();
			}

			JSONArray jsonArray = new JSONArray();
			for (int i=0; i<pssrMboSet.count(); i++) {
				MboRemote pssrMbo = pssrMboSet.getMbo(i);
				JSONObject pssrObj = new JSONObject();
				pssrObj.put("PSSR_NO",		pssrMbo.getString("PSSR_NO"));
				pssrObj.put("DESCRIPTION",	pssrMbo.getString("DESCRIPTION"));
				// Dotted attribute names read through relationships, so the app receives
				// descriptions and display names instead of raw codes.
				pssrObj.put("STATUS",		pssrMbo.getString("STATUSDESC.DESCRIPTION"));
				pssrObj.put("DEPT",		pssrMbo.getString("DEPT.DESCRIPTION"));
				pssrObj.put("CREATEBY",		pssrMbo.getString("CREATEBY.DISPLAYNAME"));
				pssrObj.put("PSSR_SUPERVISOR", pssrMbo.getString("PSSR_SUPERVISOR.DISPLAYNAME"));	//計畫主管
				pssrObj.put("CONVENER",	pssrMbo.getString("CONVENER.DISPLAYNAME"));				//會議主席

				//====  身份別判斷
				List<String> assignCodeList = new ArrayList<String>();
				boolean isAuth1 = false;		//是否是計畫主管
				boolean isAuth2 = false;		//是否是工程師以上
				boolean isAuth3 = false;		//是否具有工作指派權限
				// Supervisor status needs a non-empty personId equal to the record's
				// PSSR_SUPERVISOR. No other role sets this flag.
				if (!StringUtil.isEmpty(personId) && personId.equals(pssrMbo.getString("PSSR_SUPERVISOR"))) {	//計畫主管判斷
					isAuth1 = true;
				}

				//===== [ZZ_PSSR]-[ENGINEERS]資料
				MboSetRemote engineerMboSet = pssrMbo.getMboSet("ENGINEERS");
				// Ordered by TITLE so the ENGINEERS array comes back in a stable order.
				engineerMboSet.setOrderBy("TITLE");
				engineerMboSet.reset();
				// The ENGINEERS key is present only when a personId is given and the record has
				// engineers. isAuth2 turns true when the caller created the record or appears as
				// one of its engineers. Because that test runs inside the loop, the creator of a
				// record with no engineers keeps isAuth2 false.
				if(!StringUtil.isEmpty(personId) && !engineerMboSet.isEmpty()){
					JSONArray engineerArray = new JSONArray();
					for(int c=0; c < engineerMboSet.count(); c++){
						MboRemote engineerMbo = engineerMboSet.getMbo(c);
						JSONObject engineerObj = new JSONObject();
						engineerObj.put("PERSONID", engineerMbo.getString("PERSONID"));
						engineerObj.put("DISPLAYNAME", engineerMbo.getString("DISPLAYNAME"));
						engineerObj.put("DEPARTMENT", engineerMbo.getString("DEPARTMENT"));
						engineerArray.add(engineerObj);
						if (personId.equals(pssrMbo.getString("CREATEBY")) || personId.equals(engineerMbo.getString("PERSONID"))) {	//建立者或工程師以上判斷
							isAuth2 = true;
						}
					}
					pssrObj.put("ENGINEERS", engineerArray);	
				}

				//==== [ZZ_PSSR]-[ZZ_PSSR_TASK_ASSIGN]指派工作權限判斷
				MboSetRemote assignMboSet = pssrMbo.getMboSet("ZZ_PSSR_TASK_ASSIGN");
				assignMboSet.reset();			
				// Each assignment row matching the caller adds its CODE. Several assignments add
				// several codes, and duplicates are kept.
				if(!StringUtil.isEmpty(personId) && !assignMboSet.isEmpty()){
					for(int c=0; c < assignMboSet.count(); c++){
						MboRemote assignMbo = assignMboSet.getMbo(c);
						String assignid = assignMbo.getString("PERSONID");
						if(!StringUtil.isEmpty(assignid) && personId.equals(assignid)){		//指派工作權限判斷
							isAuth3 = true;
							assignCodeList.add(assignMbo.getString("CODE"));
						} 						
					}					
				}
				
				//==== [ZZ_PSSR_CHECKLIST_1] 檢核表1
				if (!pssrMbo.isNull("TEMPLATE_ID_1")) {									
					pssrObj.put("TEMPLATE_DESC_1", pssrMbo.getString("TEMPLATE_DESCRIPTION_1"));	// 每章回傳自己名稱 餵給TITLE

					JSONArray checkArray = new JSONArray();
					
					MboSetRemote checkListMboSet = pssrMbo.getMboSet("ZZ_PSSR_CHECKLIST_1");
					// Ordered by CODE so checklist rows reach the app in code order.
					checkListMboSet.setOrderBy("CODE");
					checkListMboSet.reset();
					for(int c=0; c < checkListMboSet.count(); c++){
						MboRemote checkMbo = checkListMboSet.getMbo(c);
						JSONObject checkObj = new JSONObject();
						// This unique id is what updatePssrChecklist later uses to find the row
						// again.
						checkObj.put("ZZ_PSSR_CHECKLISTID", 	checkMbo.getLong("ZZ_PSSR_CHECKLISTID"));
						checkObj.put("PSSR_NO", 				checkMbo.getString("PSSR_NO"));				//PSSR NO
						checkObj.put("CLASS",					checkMbo.getString("CLASS"));				//檢查類別
						checkObj.put("CODE",					checkMbo.getString("CODE"));				//檢查代號
						checkObj.put("DESCRIPTION",				checkMbo.getString("DESCRIPTION"));			//檢查項目
						checkObj.put("CHECK_RESULT", 			checkMbo.getString("CHECK_RESULT"));		//檢查結果
						checkObj.put("MUST_ATTACH", 			checkMbo.getBoolean("MUST_ATTACH"));		//是否需要附件
						checkObj.put("PRE_COMP_NUM",			checkMbo.getInt("PRE_COMP_NUM"));
						checkObj.put("PRE_COMP_NUM",			checkMbo.getInt("PRE_COMP_NUM"));			//預計完成度
						// Null dates go out as JSON null. Other dates go out as minute-precision
						// text, the same pattern isUpdateDateConsistent parses back on update.
						checkObj.put("PRE_IMPROVE_DATE",		checkMbo.isNull("PRE_IMPROVE_DATE") ? null : flutterTimeFormat.format(checkMbo.getDate("PRE_IMPROVE_DATE")));		//預計完成日期
						checkObj.put("ACT_IMPROVE_DATE",		checkMbo.isNull("ACT_IMPROVE_DATE") ? null : flutterTimeFormat.format(checkMbo.getDate("ACT_IMPROVE_DATE")));		//實際完成日期
						checkObj.put("SUPERVISOR",				checkMbo.getString("SUPERVISOR"));			//責任人
						checkObj.put("SUGGESTION",				checkMbo.getString("SUGGESTION"));			//建議
						checkObj.put("CORRESPONDING_DATA",		checkMbo.getString("CORRESPONDING_DATA"));	//對應資料
						checkObj.put("REMARKS", 				checkMbo.getString("REMARKS"));				//備註
						checkObj.put("UPDATEBY",				checkMbo.getString("UPDATEBY"));			//資料變更人
						checkObj.put("UPDATENAME",				checkMbo.getString("UPDATEBY.DISPLAYNAME"));//資料變更人
						// Acts as the row's version stamp. The app must echo it unchanged so the
						// update can compare it with the stored value to the minute.
						checkObj.put("UPDATEDATE",				checkMbo.isNull("UPDATEDATE") ? null : flutterTimeFormat.format(checkMbo.getDate("UPDATEDATE")));	//資料變更日期
						// Checklist rows are editable only for a creator or engineer of the record
						// (isAuth2).
						checkObj.put("IS_READONLY", !isAuth2);																												//是否開放權限更新檢核表資料

						// 檢查代號首字是否屬於使用者被指派的工作
						boolean isTarget = false;
						// Only the first character of CODE is compared. For example, code A03 is a
						// target when the caller's assignment codes include A.
						if(!checkMbo.isNull("CODE") && assignCodeList.contains(checkMbo.getString("CODE").substring(0,1))){
							isTarget = true;
						}
						checkObj.put("IS_TARGET", isTarget); 
						checkArray.add(checkObj);
					}
					pssrObj.put("PSSR_CHECKLIST_1",	checkArray);
				}
				
				//==== [ZZ_PSSR_CHECKLIST_2] 檢核表2
				if (!pssrMbo.isNull("TEMPLATE_ID_2")) {
					pssrObj.put("TEMPLATE_DESC_2", pssrMbo.getString("TEMPLATE_DESCRIPTION_2"));

					JSONArray checkArray = new JSONArray();
					
					MboSetRemote checkListMboSet = pssrMbo.getMboSet("ZZ_PSSR_CHECKLIST_2");
					checkListMboSet.setOrderBy("CODE");
					checkListMboSet.reset();
					for(int c=0; c < checkListMboSet.count(); c++){
						MboRemote checkMbo = checkListMboSet.getMbo(c);
						JSONObject checkObj = new JSONObject();
						checkObj.put("ZZ_PSSR_CHECKLISTID", 	checkMbo.getLong("ZZ_PSSR_CHECKLISTID"));
						checkObj.put("PSSR_NO", 				checkMbo.getString("PSSR_NO"));
						checkObj.put("CLASS",					checkMbo.getString("CLASS"));
						checkObj.put("CODE",					checkMbo.getString("CODE"));
						checkObj.put("DESCRIPTION",				checkMbo.getString("DESCRIPTION"));
						checkObj.put("CHECK_RESULT", 			checkMbo.getString("CHECK_RESULT"));
						checkObj.put("MUST_ATTACH", 			checkMbo.getBoolean("MUST_ATTACH"));
						checkObj.put("PRE_COMP_NUM",			checkMbo.getInt("PRE_COMP_NUM"));
						checkObj.put("PRE_COMP_NUM",			checkMbo.getInt("PRE_COMP_NUM"));
						checkObj.put("PRE_IMPROVE_DATE",		checkMbo.isNull("PRE_IMPROVE_DATE") ? null : flutterTimeFormat.format(checkMbo.getDate("PRE_IMPROVE_DATE")));
						checkObj.put("ACT_IMPROVE_DATE",		checkMbo.isNull("ACT_IMPROVE_DATE") ? null : flutterTimeFormat.format(checkMbo.getDate("ACT_IMPROVE_DATE")));
						checkObj.put("SUPERVISOR",				checkMbo.getString("SUPERVISOR"));
						checkObj.put("SUGGESTION",				checkMbo.getString("SUGGESTION"));
						checkObj.put("CORRESPONDING_DATA",		checkMbo.getString("CORRESPONDING_DATA"));
						checkObj.put("REMARKS", 				checkMbo.getString("REMARKS"));
						checkObj.put("UPDATEBY",				checkMbo.getString("UPDATEBY"));
						checkObj.put("UPDATENAME",				checkMbo.getString("UPDATEBY.DISPLAYNAME"));
						checkObj.put("UPDATEDATE",				checkMbo.isNull("UPDATEDATE") ? null : flutterTimeFormat.format(checkMbo.getDate("UPDATEDATE")));
						checkObj.put("IS_READONLY", !isAuth2);	

						checkArray.add(checkObj);
					}
					pssrObj.put("PSSR_CHECKLIST_2",	checkArray);
				}

				//==== [ZZ_PSSR_REVIEW_RECORD] 審核紀錄資料
				MboSetRemote reviewMboSet = pssrMbo.getMboSet("ZZ_PSSR_REVIEW_RECORD");
				// Ordered by ITEM_COUNT. The PSSR_REVIEW_RECORD key is put only when at least one
				// review record exists.
				reviewMboSet.setOrderBy("ITEM_COUNT");
				reviewMboSet.reset();
				if(!reviewMboSet.isEmpty()){
					JSONArray reviewArray = new JSONArray();
					for(int c=0; c < reviewMboSet.count(); c++){
						MboRemote reviewMbo = reviewMboSet.getMbo(c);
						JSONObject reviewObj = new JSONObject();
						reviewObj.put("ZZ_PSSR_REVIEW_RECORDID",	reviewMbo.getLong("ZZ_PSSR_REVIEW_RECORDID"));
						reviewObj.put("ITEM_COUNT", 				reviewMbo.getInt("ITEM_COUNT"));
						reviewObj.put("PSSR_NO",  					reviewMbo.getString("PSSR_NO"));
						reviewObj.put("DESCRIPTION",  				reviewMbo.getString("DESCRIPTION"));
						reviewObj.put("IMPROVE_TYPE",  				reviewMbo.getString("IMPROVE_TYPE"));
						reviewObj.put("NEED_DOC",	  				reviewMbo.getBoolean("NEED_DOC"));
						reviewObj.put("NEED_SITE_CHECK",  			reviewMbo.getBoolean("NEED_SITE_CHECK"));
						reviewObj.put("REMARKS",  					reviewMbo.getString("REMARKS"));
						reviewObj.put("CREATEBY",  					reviewMbo.getString("CREATEBY"));
						reviewObj.put("CREATENAME",  				reviewMbo.getString("CREATEBY.DISPLAYNAME"));
						reviewObj.put("CREATEDATE",  				reviewMbo.isNull("CREATEDATE") ? null : flutterTimeFormat.format(reviewMbo.getDate("CREATEDATE")));
						reviewObj.put("UPDATEBY", 	 				reviewMbo.getString("UPDATEBY"));
						reviewObj.put("UPDATENAME",  				reviewMbo.getString("UPDATEBY.DISPLAYNAME"));
						reviewObj.put("UPDATEDATE",  				reviewMbo.isNull("UPDATEDATE") ? null : flutterTimeFormat.format(reviewMbo.getDate("UPDATEDATE")));
						// Lists only doclinks with REVIEW_RECORD_DOCTYPE, in the same shape
						// syncReviewRecordPhotoDoclinks accepts back.
						reviewObj.put("LOCAL_PHOTO_PATHS",			buildReviewRecordDoclinksPayload(reviewMbo));

						boolean isAuth4 = false;
						// True when the caller created this particular review record.
						if (personId.equals(reviewMbo.getString("CREATEBY"))) {	
							isAuth4 = true;
						}
						// Editable for the record supervisor, or for a caller who both holds a
						// task assignment on the record and created this review record. An
						// assignee viewing someone else's review record therefore gets IS_READONLY
						// true.
						reviewObj.put("IS_READONLY", !(isAuth1) && !(isAuth3 && isAuth4));
						reviewArray.add(reviewObj);
					}
					pssrObj.put("PSSR_REVIEW_RECORD", reviewArray);
				}

				//回傳同類型改善類型清單 給以上兩個Table參考
				pssrObj.put("ZZ_PSSR_IMPR_TYPE", imprTypeArray);

				jsonArray.add(pssrObj);
			}

			pssrMboSet.close();
			return jsonArray.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Failures return this plain string instead of a JSON array, so callers must recognise
			// this shape before parsing the response as a list.
			return "{ERROR:" + ex.getMessage() + "}";
		}
	}


	
	/******************************************
	* 依 PSSR NO [編號] 更新 ZZ_PSSR_REVIEW_RECORD
	* 
	* @param data JSON字串，必須含有 PSSR_NO, PSSR_REVIEW_RECORD_DELTA
	* 
	* @return 回傳修改結果
	******************************************/
	@WebMethod
	public String updatePssrReviewRecord(@WebParam(name="data") String data,
										 @WebParam(name="personId") String personId,
										 UserInfo userInfo)  throws RemoteException {
		System.out.println("==== PssrService update PssrReviewRecord() ====");
		System.out.println("data => " + data);
		System.out.println("personId = " + personId);
		System.out.println("userInfo = " + userInfo);
		System.out.println("userInfo Data = " + userInfo.getPersonId() + " / " + userInfo.getUserName());

		try {
			// Every validation failure returns an error message through handleErrorMessage instead
			// of throwing.
			if (StringUtil.isEmpty(data)) {
				return ComAppUtil.handleErrorMessage("Request body(data) is empty.");
			}

			// Only a top-level JSON object is accepted. An array or scalar payload is rejected.
			Object parsedObj = JSON.parse(data);
			if (!(parsedObj instanceof JSONObject)) {
				return ComAppUtil.handleErrorMessage("Invalid payload format. (Not JSON)");
			}

			JSONObject dataObj = (JSONObject)parsedObj;

			// 取出PSSR_NO
			String pssrNo = (String)dataObj.get("PSSR_NO");
			if (StringUtil.isEmpty(pssrNo)) {
				return ComAppUtil.handleErrorMessage("PSSR_NO is required.");
			}

			// 取得PSSR MboSet
			MXServer mxServer = MXServer.getMXServer();
			// Unlike the read method, writes run with the caller's UserInfo.
			MboSetRemote pssrMboSet = mxServer.getMboSet("ZZ_PSSR", userInfo);
			// The inner try/finally closes the set on every return path, including the early error
			// returns below.
			try {
			pssrMboSet.setWhere("PSSR_NO='" + ComAppUtil.escapeSqlLiteral(pssrNo) + "'");
			pssrMboSet.reset();
			if (pssrMboSet.isEmpty()) {
				return ComAppUtil.handleErrorMessage("PSSR not found: " + pssrNo );
			}

			MboRemote pssrMbo = pssrMboSet.getMbo(0);

			//  取得PSSR REVIEW RECORD MboSet
			StringBuilder errorMessage = new StringBuilder();
			// The relationship must yield a ZzPssrReviewRecordSet. Any other class throws
			// ClassCastException, which the outer catch turns into an error response.
			ZzPssrReviewRecordSet revRecMboSet = (ZzPssrReviewRecordSet)pssrMbo.getMboSet("ZZ_PSSR_REVIEW_RECORD");

			//======  處理PSSR_REVIEW_RECORD 資料部分
			JSONArray revRecArray = (JSONArray)dataObj.get("PSSR_REVIEW_RECORD_DELTA");	// 只取有異動的資料列
			if (revRecArray.isEmpty()) {
				return ComAppUtil.handleErrorMessage("無可更新的審核紀錄資料." );
			}

			int insertCount = 0;
			int updateCount = 0;
			int deleteCount = 0;
			int photoSyncCount = 0;
			// Each entry pairs a review record Mbo with its LOCAL_PHOTO_PATHS value. Photos are
			// synced only after the save below, so a failed save leaves attachments untouched.
			List<Object[]> reviewRecordPhotoSyncTasks = new ArrayList<Object[]>();

			MboRemote tmpMbo = revRecMboSet.moveFirst();
			int t = 0;
			while(tmpMbo != null){
				tmpMbo = revRecMboSet.moveNext();
			}

			for (int i=0; i<revRecArray.size(); i++) {
				JSONObject revRecObj = (JSONObject)revRecArray.get(i);

				// 取出欄位
				long id = getJsonLong(revRecObj, "ZZ_PSSR_REVIEW_RECORDID");
				int item_count =getJsonLong(revRecObj, "ITEM_COUNT").intValue();
				String pssrNo2 = (String)revRecObj.get("PSSR_NO");
				String improveType = (String)revRecObj.get("IMPROVE_TYPE");
				String description = (String)revRecObj.get("DESCRIPTION");
				String remarks = (String)revRecObj.get("REMARKS");
				String createBy = (String)revRecObj.get("CREATEBY");
				String updateBy = (String)revRecObj.get("UPDATEBY");
				String createDate = (String)revRecObj.get("CREATEDATE");
				String updateDate = (String)revRecObj.get("UPDATEDATE");
				// These casts expect all three flags to be present as JSON booleans.
				boolean needDoc = (Boolean)revRecObj.get("NEED_DOC");
				boolean needSiteCheck = (Boolean)revRecObj.get("NEED_SITE_CHECK");
				boolean isLocalDeleted = (Boolean)revRecObj.get("LOCAL_IS_DELETED");
				Object localPhotoPathsObj = revRecObj.get("LOCAL_PHOTO_PATHS");
				

				// An id of 0 matches none of the branches, so such a row is ignored.
				if (id < 0 && !isLocalDeleted) {			// 新增
					// CREATEBY is taken from the payload, not from userInfo.
					MboRemote revRecMbo = revRecMboSet.addAtEnd();
					revRecMbo.setValue("PSSR_NO", pssrNo2);
					revRecMbo.setValue("IMPROVE_TYPE", improveType);
					revRecMbo.setValue("DESCRIPTION", description);
					revRecMbo.setValue("REMARKS", remarks);
					revRecMbo.setValue("NEED_DOC", needDoc);
					revRecMbo.setValue("NEED_SITE_CHECK", needSiteCheck);
					revRecMbo.setValue("CREATEBY", createBy);
					reviewRecordPhotoSyncTasks.add(new Object[] { revRecMbo, localPhotoPathsObj });
					insertCount++;
				}
				else if (isLocalDeleted && id > 0) {		// 刪除 (app 新增後又刪除的資料不送出)
					// An unknown id returns before save, so no part of the delta is stored.
					MboRemote revRecMbo = revRecMboSet.getMboForUniqueId(id);
					if (revRecMbo == null) {
						return ComAppUtil.handleErrorMessage("審核紀錄資料不存在，無法刪除. uid=" + id);
					}

					// Marks the row for deletion. The removal takes effect at the save below.
					revRecMbo.delete();
					deleteCount++;
				}
				else if (id > 0) {		// 更新
					MboRemote revRecMbo = revRecMboSet.getMboForUniqueId(id);
					if (revRecMbo == null) {
						return ComAppUtil.handleErrorMessage("審核紀錄資料不存在，無法更新. uid=" + id);
					}

					revRecMbo.setValue("IMPROVE_TYPE", improveType);
					revRecMbo.setValue("DESCRIPTION", description);
					revRecMbo.setValue("REMARKS", remarks);
					revRecMbo.setValue("NEED_DOC", needDoc);
					revRecMbo.setValue("NEED_SITE_CHECK", needSiteCheck);
					revRecMbo.setValue("UPDATEBY", updateBy);
					reviewRecordPhotoSyncTasks.add(new Object[] { revRecMbo, localPhotoPathsObj });
					updateCount++;
				}
			}	// end for i, revRecArray

			// For example, a delta holding only rows that were created and then deleted in the app
			// reaches this error.
			if (insertCount == 0 && updateCount == 0 && deleteCount == 0) {
				return ComAppUtil.handleErrorMessage("沒有 新增/更新/刪除 的審核紀錄資料.");
			}

			// Saving the owner's set also saves the changes made in its related review record set.
			pssrMbo.getThisMboSet().save();

			// Adds up the deletions and uploads that each record's sync reports.
			for (Object[] syncTask : reviewRecordPhotoSyncTasks) {
				photoSyncCount += syncReviewRecordPhotoDoclinks(mxServer, (MboRemote)syncTask[0], syncTask[1], userInfo);
			}

			JSONObject extraData = new JSONObject();
			extraData.put("PSSR_NO", pssrNo);
			extraData.put("photoSyncCount", photoSyncCount);
			return ComAppUtil.buildApiResponse(true, "更新成功", insertCount, updateCount, deleteCount, extraData).toString();
			} finally {
				pssrMboSet.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return ComAppUtil.handleErrorException(ex);
		}
	} // end updatePssrReviewRecord

	/**
	 * Reconciles a review record's photos with the list the app sent. Existing
	 * REVIEW_RECORD_DOCTYPE doclinks whose id is absent from the list are deleted, and entries
	 * without an id but with base64File are uploaded. The return value counts both. Example:
	 * existing ids 11 and 12, request [{doclinksid:11},{base64File:...}] deletes 12, uploads one
	 * file, and returns 2.
	 */
	protected int syncReviewRecordPhotoDoclinks(MXServer mxServer, MboRemote reviewRecordMbo, Object localPhotoPathsObj,
			UserInfo userInfo) throws Exception {
		// A missing or non-array value leaves all photos as they are. An empty array, by contrast,
		// deletes every photo of this doctype.
		if (!(localPhotoPathsObj instanceof JSONArray)) {
			return 0;
		}

		JSONArray jsonDocLinks = (JSONArray)localPhotoPathsObj;
		List<Long> requestDocLinkIdList = new ArrayList<Long>();
		for (int i = 0; i < jsonDocLinks.size(); i++) {
			Object docObj = jsonDocLinks.get(i);
			if (!(docObj instanceof JSONObject)) {
				continue;
			}

			// Only positive ids count as kept. Zero, negative, or unparseable ids do not protect
			// any existing doclink.
			Long docLinkId = getJsonLong((JSONObject)docObj, "doclinksid");
			if (docLinkId != null && docLinkId > 0) {
				requestDocLinkIdList.add(docLinkId);
			}
		}

		int changedCount = 0;
		MboSetRemote existDocLinkSet = reviewRecordMbo.getMboSet("DOCLINKS");
		existDocLinkSet.reset();
		for (int i = 0; i < existDocLinkSet.count(); i++) {
			MboRemote docLink = existDocLinkSet.getMbo(i);
			long docLinkId = docLink.getLong("DOCLINKSID");
			String doctype = docLink.getString("DOCTYPE");
			if (!REVIEW_RECORD_DOCTYPE.equalsIgnoreCase(doctype)) {
				continue;
			}

			// indexOf boxes the long to Long and compares by equals, so the match is on value.
			if (requestDocLinkIdList.indexOf(docLinkId) < 0) {
				ComAppUtil.handleDeleteDocLinkById(reviewRecordMbo, docLinkId);
				changedCount++;
			}
		}

		// This second pass handles only entries without a positive doclinksid, that is, new
		// photos.
		for (int i = 0; i < jsonDocLinks.size(); i++) {
			Object docObj = jsonDocLinks.get(i);
			if (!(docObj instanceof JSONObject)) {
				continue;
			}

			JSONObject jsonDocLinkObj = (JSONObject)docObj;
			Long docLinkId = getJsonLong(jsonDocLinkObj, "doclinksid");
			String base64File = (String)jsonDocLinkObj.get("base64File");
			if (docLinkId != null && docLinkId > 0) {
				continue;
			}

			// Writes a default doctype into the request object itself, which is then handed to
			// handleUploadFile.
			if (StringUtil.isEmpty((String)jsonDocLinkObj.get("doctype"))) {
				jsonDocLinkObj.put("doctype", "unknown");
			}

			// An entry with neither an id nor file content is skipped without counting.
			if (!StringUtil.isEmpty(base64File)) {
				ComAppUtil.handleUploadFile(mxServer, reviewRecordMbo, "ZZ_PSSR_REVIEW_RECORDID", jsonDocLinkObj, null, userInfo);
				changedCount++;
			}
		}

		return changedCount;
	}

	/**
	 * Returns one object per review-record photo with doclinksid, mark, doctype, a docinfo array
	 * of at most one entry, filename, and a null base64File. The app echoes this shape back, and
	 * the positive doclinksid keeps the photo during a sync.
	 */
	protected JSONArray buildReviewRecordDoclinksPayload(MboRemote reviewRecordMbo) throws RemoteException, MXException {
		JSONArray photoArray = new JSONArray();
		MboSetRemote doclinksMboSet = reviewRecordMbo.getMboSet("DOCLINKS");
		doclinksMboSet.reset();
		for (int i = 0; i < doclinksMboSet.count(); i++) {
			MboRemote doclinkMbo = doclinksMboSet.getMbo(i);
			if (doclinkMbo == null) {
				continue;
			}
			if (!REVIEW_RECORD_DOCTYPE.equalsIgnoreCase(doclinkMbo.getString("DOCTYPE"))) {
				continue;
			}

			JSONObject doclinkObj = new JSONObject();
			doclinkObj.put("doclinksid", doclinkMbo.getLong("DOCLINKSID"));
			doclinkObj.put("mark", doclinkMbo.getString("MARK"));
			doclinkObj.put("doctype", doclinkMbo.getString("DOCTYPE"));

			JSONArray docinfoArray = new JSONArray();
			MboSetRemote docInfoSet = doclinkMbo.getMboSet("DOCINFO");
			docInfoSet.reset();
			// Only the first DOCINFO row is used for the docinfo entry and for the filename.
			if (!docInfoSet.isEmpty()) {
				MboRemote docInfoMbo = docInfoSet.getMbo(0);
				JSONObject docInfoObj = new JSONObject();
				docInfoObj.put("document", docInfoMbo.getString("DOCUMENT"));
				docInfoObj.put("description", docInfoMbo.getString("DESCRIPTION"));
				docInfoObj.put("urlname", docInfoMbo.getString("URLNAME"));
				docinfoArray.add(docInfoObj);

				// Falls back to DESCRIPTION when URLNAME yields no filename.
				String filename = extractFilename(docInfoMbo.getString("URLNAME"));
				if (StringUtil.isEmpty(filename)) {
					filename = docInfoMbo.getString("DESCRIPTION");
				}
				doclinkObj.put("filename", filename);
			}
			doclinkObj.put("docinfo", docinfoArray);
			doclinkObj.put("base64File", null);
			photoArray.add(doclinkObj);
		}

		return photoArray;
	}

	protected String extractFilename(String fullPath) {
		if (StringUtil.isEmpty(fullPath)) {
			return null;
		}
		// Takes whichever separator comes last. For example, C:\docs\a.jpg gives a.jpg. A path
		// that ends in a separator, such as dir/, is returned whole.
		int slashIndex = Math.max(fullPath.lastIndexOf('/'), fullPath.lastIndexOf('\\'));
		if (slashIndex >= 0 && slashIndex < fullPath.length() - 1) {
			return fullPath.substring(slashIndex + 1);
		}
		return fullPath;
	}


	/**
	 * 依 PSSR NO 回寫 ZZ_PSSR_CHECKLIST_1 / ZZ_PSSR_CHECKLIST_2 檢核資料
	 *
	 * @param data JSON字串，必須包含 PSSR_NO、PSSR_CHECKLIST_1、PSSR_CHECKLIST_2
	 * @return 更新結果
	 */
	@WebMethod
	public String updatePssrChecklist(@WebParam(name = "data") String data,
										@WebParam(name = "personId") String personId,
										UserInfo userInfo) {
		System.out.println("==== PssrService update PssrChecklist() ====");
		System.out.println("data => " + data);
		System.out.println("personId = " + personId);

		try {
			if (StringUtil.isEmpty(data)) {
				return ComAppUtil.handleErrorMessage("Request body(data) is empty.");
			}

			Object parsedObj = JSON.parse(data);
			if (!(parsedObj instanceof JSONObject)) {
				return ComAppUtil.handleErrorMessage("Invalid payload format.");
			}

			JSONObject dataObj = (JSONObject)parsedObj;
			String pssrNo = (String)dataObj.get("PSSR_NO");
			if (StringUtil.isEmpty(pssrNo)) {
				return ComAppUtil.handleErrorMessage("PSSR_NO is required.");
			}

			MXServer mxServer = MXServer.getMXServer();
			// Checklist writes run with the caller's UserInfo.
			MboSetRemote pssrMboSet = mxServer.getMboSet("ZZ_PSSR", userInfo);
			try {
			pssrMboSet.setWhere("PSSR_NO='" + ComAppUtil.escapeSqlLiteral(pssrNo) + "'");
			pssrMboSet.reset();
			if (pssrMboSet.isEmpty()) {
				return ComAppUtil.handleErrorMessage("PSSR not found: " + pssrNo);
			}

			MboRemote pssrMbo = pssrMboSet.getMbo(0);
			StringBuilder errorMessage = new StringBuilder();
			int updateCount = 0;

			
			// A negative count means a row failed and errorMessage holds its reason. Returning
			// here skips the save, so values already applied to earlier rows are not stored.
			int checklist1Count = updatePssrChecklistArray(pssrMbo, "ZZ_PSSR_CHECKLIST_1", dataObj.get("PSSR_CHECKLIST_1"), personId, errorMessage);
			System.out.println("### AAA >> checklist1 Count = " + checklist1Count);
			if (checklist1Count < 0) {
				return ComAppUtil.handleErrorMessage(errorMessage.toString());
				
			}
			updateCount += checklist1Count;

			int checklist2Count = updatePssrChecklistArray(pssrMbo, "ZZ_PSSR_CHECKLIST_2", dataObj.get("PSSR_CHECKLIST_2"), personId, errorMessage);
			if (checklist2Count < 0) {
				return ComAppUtil.handleErrorMessage(errorMessage.toString());
			}
			updateCount += checklist2Count;

			// Reached when both arrays are missing, empty, or hold no JSON objects.
			if (updateCount == 0) {
				return ComAppUtil.handleErrorMessage("No checklist data to update.");
			}

			// The parent record is stamped too, so the single save below writes the parent and
			// both checklist sets together.
			if (!StringUtil.isEmpty(personId)) {
				pssrMbo.setValue("UPDATEBY", personId);
			}
			pssrMbo.setValue("UPDATEDATE", new Date());

			pssrMbo.getThisMboSet().save();

			JSONObject extraData = new JSONObject();
			extraData.put("PSSR_NO", pssrNo);
			return ComAppUtil.buildApiResponse(true, "更新成功", updateCount, extraData).toString();
			} finally {
				pssrMboSet.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return ComAppUtil.handleErrorException(ex);
		}
	} // end updatePssrChecklist

	/**
	 * Returns the number of rows applied, 0 when the value is not an array, and -1 as soon as any
	 * row fails. Non-object elements are skipped and not counted.
	 */
	protected int updatePssrChecklistArray(MboRemote pssrMbo, String relationName, Object checklistObj,
											String personId, StringBuilder errorMessage)
			throws RemoteException, MXException, ParseException {
		System.out.println("### >> updatePssrChecklistArray ===== 11 ");
		if (!(checklistObj instanceof JSONArray)) {
			return 0;
		}

		MboSetRemote targetMboSet = pssrMbo.getMboSet(relationName);
		JSONArray checklistArray = (JSONArray)checklistObj;
		int updateCount = 0;

		for (int i = 0; i < checklistArray.size(); i++) {
			Object rowObj = checklistArray.get(i);
			if (!(rowObj instanceof JSONObject)) {
				continue;
			}
			if (!updatePssrChecklistRowByUID(targetMboSet,  "ZZ_PSSR_CHECKLISTID", (JSONObject)rowObj, personId, errorMessage)) {
				return -1;
			}
			updateCount++;
		}
		System.out.println("### >> updatePssrChecklistArray ===== 11 end,  updateCount: "+ updateCount );
		return updateCount;
	}


	/**
	 * 依唯一鍵 (UID) 回寫 PSSR 檢核表資料
	 * 
	 * @param targetMboSet 	目標mboset ("ZZ_PSSR_CHECKLIST_1", "ZZ_PSSR_CHECKLIST_2")
	 * @param mboIdName 	UID欄位名稱 ("ZZ_PSSR_CHECKLISTID")
	 */
	private boolean updatePssrChecklistRowByUID(MboSetRemote targetMboSet, String mboIdName, JSONObject rowJsonObj,
											String personId, StringBuilder errorMessage)
			throws RemoteException, MXException, ParseException {

		// A positive UID is required. This path only updates existing rows and never inserts
		// checklist rows.
		Long mboUID = getJsonLong(rowJsonObj, mboIdName);
		if (mboUID == null  || mboUID <= 0) {
			errorMessage.setLength(0);
			errorMessage.append(targetMboSet.getName());
			errorMessage.append(" invalid UID for update. (CODE: ");
			errorMessage.append(rowJsonObj.get("CODE"));
			errorMessage.append(", UID: ");
			errorMessage.append(rowJsonObj.get(mboIdName));
			errorMessage.append(")\n");
			return false;
		}

		System.out.println("### [PSSR] checklist update UID="+ mboUID +", CODE="+ rowJsonObj.get("CODE"));
		
		MboRemote targetMbo = null;
		// Scans the set by index and matches on the id field. The first match wins.
		for (int i = 0; i < targetMboSet.count(); i++) {
			MboRemote tmp = targetMboSet.getMbo(i);
			if (tmp != null && tmp.getLong(mboIdName) == mboUID.longValue()) {
				targetMbo = tmp;
				break;
			}
		}
		if (targetMbo == null) {
			errorMessage.setLength(0);
			errorMessage.append(targetMboSet.getName());
			errorMessage.append(" row not found for update. (CODE: ");
			errorMessage.append(rowJsonObj.get("CODE"));
			errorMessage.append(", UID: ");
			errorMessage.append(rowJsonObj.get(mboIdName));
			errorMessage.append(")\n");
			return false;
		}

		// 版本差異檢查：只有 app 下發的 UPDATEDATE 欄位會啟用此檢查。
		if(!isUpdateDateConsistent(targetMbo, rowJsonObj, errorMessage)){
			return false;
		}

		applyPssrChecklistValues(targetMbo, rowJsonObj, personId);
		return true;
	}

	/**
	 * Builds a not-found text from the row's CODE and id. A null row yields null in both fields.
	 */
	protected String buildChecklistRowNotFoundMessage(String relationName, JSONObject checklistRow) {
		String code = checklistRow == null ? null : (String)checklistRow.get("CODE");
		Object checklistId = checklistRow == null ? null : checklistRow.get("ZZ_PSSR_CHECKLISTID");

		return "Checklist row not found: relation=" + relationName
				+ ", CODE=" + code
				+ ", ZZ_PSSR_CHECKLISTID=" + checklistId;
	}

	/**
	 * Builds a conflict text that reports both rowstamps. A null row yields null for CODE and id.
	 */
	protected String buildChecklistRowstampMismatchMessage(String relationName, JSONObject checklistRow,
														   Long requestRowstamp, Long currentRowstamp) {
		String code = checklistRow == null ? null : (String)checklistRow.get("CODE");
		Object checklistId = checklistRow == null ? null : checklistRow.get("ZZ_PSSR_CHECKLISTID");

		return "Checklist row has been changed by another user: relation=" + relationName
				+ ", CODE=" + code
				+ ", ZZ_PSSR_CHECKLISTID=" + checklistId
				+ ", request ROWSTAMP=" + requestRowstamp
				+ ", current ROWSTAMP=" + currentRowstamp;
	}

	/**
	 * 依 mboId[資料UID] 及 updateDate[資料更新時間] 進行比對
	 *
	 * @return 回傳比對結果
	 */
	protected boolean isUpdateDateConsistent(MboRemote targetMbo, JSONObject rowObj, StringBuilder errorMessage) throws RemoteException, MXException, ParseException {
		// 無rowObj/無欄位判斷
		if(rowObj == null || !rowObj.containsKey("UPDATEDATE")){
			return true;	
		}

		// substituteData模式 新資料建立
		boolean isSubstituteData = false;
		// A row carrying a negative ZZ_PSSR_REVIEW_RECORDID is treated as not yet saved, so the
		// check passes.
		if(rowObj.containsKey("ZZ_PSSR_REVIEW_RECORDID")){
			Long mboUID = (Long) rowObj.get("ZZ_PSSR_REVIEW_RECORDID");
			isSubstituteData = mboUID < 0;
		}
		if(isSubstituteData){
			return true;	
		}

		// common model data						
		Date curtUpdate = targetMbo.getDate("UPDATEDATE");						
		Object reqUpdateObj = rowObj.get("UPDATEDATE");

		// null情境、單邊null
		if(curtUpdate ==null && reqUpdateObj == null){
			return true;
		}
		if(curtUpdate ==null && reqUpdateObj != null){
			errorMessage.setLength(0);
        	errorMessage.append("CMMS資料版本不一致 (DB UpdateDate null)").append(" (").append(targetMbo.getString("CODE")).append(")");
			return false;
		}
		if(curtUpdate !=null && reqUpdateObj == null){
			errorMessage.setLength(0);
        	errorMessage.append("CMMS資料版本不一致 (app UpdateDate null)").append(" (").append(targetMbo.getString("CODE")).append(")");
			return false;
		}
		DateFormat flutterTimeFormat = (DateFormat) PssrService.flutterTimeFormat.clone();
		// The request text is trimmed and parsed with the minute pattern. Text that does not fit
		// the pattern throws ParseException, which propagates to the caller.
		Date reqUpdate = flutterTimeFormat.parse(String.valueOf(reqUpdateObj).trim());

		// log比對資料
		System.out.println("### 		 code = "+ rowObj.get("CODE"));
		System.out.println("### 		 >> curtUpdate = "+ curtUpdate +" ( "+ flutterTimeFormat.format(curtUpdate) +" )");
		System.out.println("### 		 >> reqUpdate  = "+ reqUpdate +" ( "+ flutterTimeFormat.format(reqUpdate) +" )");
		
		// 單位是 分鐘 判斷當前資料(curtUpdate) 和 請求的資料(reqUpdate) 有無差異
		if(!flutterTimeFormat.format(curtUpdate).equals
			(flutterTimeFormat.format(reqUpdate))){

			errorMessage.setLength(0);
        	errorMessage.append("CMMS資料版本不一致，無法更新至CMMS").append(" (").append(targetMbo.getString("CODE")).append(")");
        	return false;
		}

		return true;
	}

	/**
	 * Returns null for a missing key, a null value, empty text, or unparseable text. Numbers are
	 * truncated by longValue, so 12.9 becomes 12. Strings are not trimmed, so "15" parses but "
	 * 15" returns null.
	 */
	protected Long getJsonLong(JSONObject jsonObj, String key) {
		if (jsonObj == null || !jsonObj.containsKey(key)) {
			return null;
		}

		Object value = jsonObj.get(key);
		if (value == null || StringUtil.isEmpty(String.valueOf(value))) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number)value).longValue();
		}
		try {
			return Long.parseLong(String.valueOf(value));
		}
		catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * Only keys present in the row are written. Absent keys leave the stored values unchanged.
	 */
	protected void applyPssrChecklistValues(MboRemote checkMbo, JSONObject checklistRow, String personId)
			throws RemoteException, MXException, ParseException {
		setMboValueString(checkMbo, checklistRow, "CHECK_RESULT");
		setMboValueString(checkMbo, checklistRow, "SUPERVISOR");
		setMboValueString(checkMbo, checklistRow, "SUGGESTION");
		setMboValueString(checkMbo, checklistRow, "CORRESPONDING_DATA");
		setMboValueString(checkMbo, checklistRow, "REMARKS");
		setMboValueNumber(checkMbo, checklistRow, "NOT_COMP_NUM");
		setMboValueNumber(checkMbo, checklistRow, "PRE_COMP_NUM");
		setMboDateValueIfPresent(checkMbo, checklistRow, "PRE_IMPROVE_DATE");
		setMboDateValueIfPresent(checkMbo, checklistRow, "ACT_IMPROVE_DATE");

		if (!StringUtil.isEmpty(personId)) {
			checkMbo.setValue("UPDATEBY", personId);
		}
		// Stored at full precision. The next read formats it to the minute, and that text becomes
		// the version the app sends back.
		checkMbo.setValue("UPDATEDATE", new Date());	// 資料版本：下一次回寫以此比對
	}

	/**
	 * An absent key leaves the field alone, and JSON null clears it. Any other value is written as
	 * String.valueOf, so the number 3 becomes "3".
	 */
	protected void setMboValueString(MboRemote mbo, JSONObject jsonObj, String key) throws RemoteException, MXException {
		System.out.print(" 		 ###   key="+ key +"  ");

		if (!jsonObj.containsKey(key)) {
			System.out.println(" 000 ");
			return;
		}

		Object value = jsonObj.get(key);
		if (value == null) {
			System.out.println(" 111 ");
			mbo.setValueNull(key);
		}
		else {
			System.out.println(" 222 value = "+ value);
			mbo.setValue(key, String.valueOf(value));
		}
	} 

	/**
	 * Null, empty text, or the text null clears the field. Strings are trimmed before parsing, so
	 * " 7 " stores 7, while "7.5" throws IllegalArgumentException, which updatePssrChecklist's
	 * catch reports as an error.
	 */
	protected void setMboValueNumber(MboRemote mbo, JSONObject jsonObj, String key) throws RemoteException, MXException {
		if (!jsonObj.containsKey(key)) {
			return;
		}

		Object value = jsonObj.get(key);
		if (value == null || StringUtil.isEmpty(String.valueOf(value)) || "null".equalsIgnoreCase(String.valueOf(value))) {
			mbo.setValueNull(key);
			return;
		}

		long longValue;
		if (value instanceof Number) {
			longValue = ((Number)value).longValue();
		}
		else {
			try {
				longValue = Long.parseLong(String.valueOf(value).trim());
			}
			catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Invalid number for " + key + ": " + value);
			}
		}

		mbo.setValue(key, longValue);
	}

	/**
	 * Null, empty text, or the text null clears the field. Otherwise the value must fit the minute
	 * pattern, or a ParseException is thrown.
	 */
	protected void setMboDateValueIfPresent(MboRemote mbo, JSONObject jsonObj, String key) throws RemoteException, MXException, ParseException {
		if (!jsonObj.containsKey(key)) {
			return;
		}

		Object value = jsonObj.get(key);
		if (value == null || StringUtil.isEmpty(String.valueOf(value)) || "null".equalsIgnoreCase(String.valueOf(value))) {
			mbo.setValueNull(key);
			return;
		}

		// A new formatter on each call, so no parse state is shared between requests.
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mbo.setValue(key, dateTimeFormat.parse(String.valueOf(value)));
	}
}
