/*
 * Builds the figures for one user's work dashboard in Maximo, along with links that open the
 * matching record lists. The userId constructor connects to the database with the system user's
 * connection key and counts the user's open MOCRQ service requests. It then finds the user's
 * department and sums work-order counts from XX_V_WOSUM in three scopes: as planner, as lead, and
 * for the whole department. For each count it builds a maximo.jsp link whose sqlwhere filter
 * matches that count. Results are kept in fields and read through the getters; the no-argument
 * constructor leaves every count at 0 and every link empty.
 */
package cpc.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class ToDoList {

	// maximo server / user
	MXServer m_Server = null;
	/**
	 * isWOStatus reads m_Server, so it needs an object built with the userId constructor; after
	 * the no-argument constructor m_Server stays null.
	 */
	UserInfo m_UI = null;

	/**
	 * Number of MOCRQ requests reported by the user and not yet cancelled, closed, completed or
	 * revoked, plus a link to that same list.
	 */
	int moc_PlannerCNT=0;
	String moc_Planner_URL="";

	// from XX_V_WOSUM
	int m_OwnerCNT_PLANING=0;	
	/**
	 * Owner, lead and department counts each stay 0 when their query returns no row or fails
	 * before it is read.
	 */
	int m_OwnerCNT_INPRG=0;
	int m_OwnerCNT_COMP=0;
	int m_OwnerCNT_WASSIGN=0;
	int m_OwnerCNT_WFAOVERDUE=0;
	int m_LeadCNT_PLANING=0;	
	int m_LeadCNT_INPRG=0;
	int m_LeadCNT_COMP=0;
	int m_LeadCNT_WASSIGN=0;
	int m_LeadCNT_WFAOVERDUE=0;
	int m_DeptCNT_PLANING=0;	
	int m_DeptCNT_INPRG=0;
	int m_DeptCNT_COMP=0;
	int m_DeptCNT_WASSIGN=0;
	int m_DeptCNT_WFAOVERDUE=0;

	/**
	 * Each link is the plusgwo_cpc app URL plus an sqlwhere filter that matches the count of the
	 * same name.
	 */
	String m_OwnerPLANING_URL="";
	String m_OwnerINPRG_URL="";
	String m_OwnerCOMP_URL="";
	String m_OwnerWASSIGN_URL="";
	/**
	 * The WFAOVERDUE links add a filter for WASSIGN work orders that have an active workflow
	 * assignment whose startdate is more than 8 days before GETDATE().
	 */
	String m_OwnerWFAOVERDUE_URL="";
	String m_LeadPLANING_URL="";	
	String m_LeadINPRG_URL="";
	String m_LeadCOMP_URL="";
	String m_LeadWASSIGN_URL="";
	String m_LeadWFAOVERDUE_URL="";
	String m_DeptPLANING_URL="";	
	String m_DeptINPRG_URL="";
	String m_DeptCOMP_URL="";
	String m_DeptWASSIGN_URL="";
	String m_DeptWFAOVERDUE_URL="";

	// get DB column 
	public int getOwnerCNT_PLANING(){	return m_OwnerCNT_PLANING;	}
	public int getOwnerCNT_INPRG(){		return m_OwnerCNT_INPRG;	}
	public int getOwnerCNT_COMP(){		return m_OwnerCNT_COMP;	}
	public int getOwnerCNT_WASSIGN(){		return m_OwnerCNT_WASSIGN;	}
	public int getOwnerCNT_WFAOVERDUE(){		return m_OwnerCNT_WFAOVERDUE;	}

	public int getLeadCNT_PLANING(){	return m_LeadCNT_PLANING;	}
	public int getLeadCNT_INPRG(){		return m_LeadCNT_INPRG;	}
	public int getLeadCNT_COMP(){		return m_LeadCNT_COMP;	}
	public int getLeadCNT_WASSIGN(){		return m_LeadCNT_WASSIGN;	}
	public int getLeadCNT_WFAOVERDUE(){		return m_LeadCNT_WFAOVERDUE;	}

	public int getDeptCNT_PLANING(){	return m_DeptCNT_PLANING;	}
	public int getDeptCNT_INPRG(){		return m_DeptCNT_INPRG;	}
	public int getDeptCNT_COMP(){		return m_DeptCNT_COMP;	}
	public int getDeptCNT_WASSIGN(){		return m_DeptCNT_WASSIGN;	}
	public int getDeptCNT_WFAOVERDUE(){		return m_DeptCNT_WFAOVERDUE;	}

	public String getOwnerPLANING_URL(){	return m_OwnerPLANING_URL;	}
	public String getOwnerINPRG_URL(){		return m_OwnerINPRG_URL;	}
	public String getOwnerCOMP_URL(){		return m_OwnerCOMP_URL;	}
	public String getOwnerWASSIGN_URL(){		return m_OwnerWASSIGN_URL;	}
	public String getOwnerWFAOVERDUE_URL(){		return m_OwnerWFAOVERDUE_URL;	}

	public String getLeadPLANING_URL(){	return m_LeadPLANING_URL;	}
	public String getLeadINPRG_URL(){		return m_LeadINPRG_URL;	}
	public String getLeadCOMP_URL(){		return m_LeadCOMP_URL;	}
	public String getLeadWASSIGN_URL(){		return m_LeadWASSIGN_URL;	}	
	public String getLeadWFAOVERDUE_URL(){		return m_LeadWFAOVERDUE_URL;	}

	public String getDeptPLANING_URL(){	return m_DeptPLANING_URL;	}	
	public String getDeptINPRG_URL(){		return m_DeptINPRG_URL;	}
	public String getDeptCOMP_URL(){		return m_DeptCOMP_URL;	}
	public String getDeptWASSIGN_URL(){		return m_DeptWASSIGN_URL;	}
	public String getDeptWFAOVERDUE_URL(){		return m_DeptWFAOVERDUE_URL;	}

	public int getMoc_PlannerCNT(){return moc_PlannerCNT;}
	public String getMoc_Planner_URL(){ return moc_Planner_URL;	}

	// SQL 문자열 리터럴용 작은따옴표 이스케이프 (null은 그대로)
	private static String sqlQuote(String value) {
		// Doubles each single quote so the value stays one SQL literal, for example O'Brien
		// becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

	// sqlwhere URL 파라미터 값용: 작은따옴표 이스케이프 후 URL 인코딩
	private static String urlSqlValue(String value) {
		try {
			// String.valueOf turns a null id into the text null. The result is then
			// percent-encoded, for example a'b becomes a''b and then a%27%27b.
			return URLEncoder.encode(String.valueOf(sqlQuote(value)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	//로직
	public ToDoList() throws RemoteException, MXException {

	}
	/**
	 * Runs every query once, in order, and fills all fields; nothing is refreshed later.
	 */
	public ToDoList(String userId) throws RemoteException, MXException {		

		m_Server = MXServer.getMXServer();
		m_UI = MXSession.getSession().getUserInfo();

		// DB Connect
		ConnectionKey conKey = m_Server.getSystemUserInfo().getConnectionKey();
		// The connection uses the system user's key rather than the session user's, and it is
		// closed in the finally block however the queries end.
		DBShortcut dbs = new DBShortcut();
		dbs.connect(conKey);

		// url형성
		StringBuffer baseUrl=new StringBuffer("/maximo/ui/maximo.jsp?event=loadapp&value=plusgwo_cpc");
		StringBuffer baseUrlMoc=new StringBuffer("/maximo/ui/maximo.jsp?event=loadapp&value=mocrq");
		String whereColumnUrl="";
		// Appended to every work-order link, this limits the list to records with istask '0' and
		// no parent.
		String commonEndUrl="%20AND%20istask%3D'0'%20AND%20parent%20is%20null";

		//		MOC
		try {
			//mocRq SQL
			StringBuilder szMocDataSQL = new StringBuilder();
			// count(1) always returns exactly one row, so the loop stores a single value.
			szMocDataSQL.append("select count(1) from SR  ");
			szMocDataSQL.append("where class = 'MOCRQ' ");
			szMocDataSQL.append("and status not in ('CANCEL','CLOSED','COMP','COMP2','REVOKED')  ");
			szMocDataSQL.append("and reportedby ='"+sqlQuote(userId)+"'");

			ResultSet mocRs = dbs.executeQuery(szMocDataSQL.toString());
			while (mocRs.next()) {
				this.moc_PlannerCNT = mocRs.getInt(1);
			}
			mocRs.close();
			dbs.commit();

			//Url MOC
			this.moc_Planner_URL = baseUrlMoc
					+"&additionalevent=sqlwhere&additionaleventvalue=class%3D%27MOCRQ%27" 
					+"%20AND%20status%20not%20in%20('CANCEL','CLOSED','COMP','COMP2','REVOKED')"
					+"%20AND%20reportedby%3D%27"+urlSqlValue(userId)+"%27";

			//dept ID 구하기
			String deptId="";
			// If no person row matches, deptId stays empty. If f_dept is null, sqlQuote passes the
			// null through and the department query compares f_dept with the text null.
			StringBuilder szUserInfoSQL = new StringBuilder();
			szUserInfoSQL.append("Select f_dept From person Where ");
			szUserInfoSQL.append("personid='"+sqlQuote(userId)+"'");

			ResultSet rsInfo = dbs.executeQuery(szUserInfoSQL.toString());
			while (rsInfo.next()) {
				deptId = rsInfo.getString(1);
			}
			rsInfo.close();
			dbs.commit();

//			Owner
			StringBuilder szOwnerQuerySQL = new StringBuilder();
			// Grouping by f_planner under a filter on one planner gives at most one row. Column 1
			// is the planner, so the counts are read from columns 2 to 6.
			szOwnerQuerySQL.append("Select f_planner, SUM(CNT_PLANING), SUM(CNT_INPRG), SUM(CNT_COMP), SUM(CNT_WASSIGN), SUM(CNT_WFAOVERDUE) From XX_V_WOSUM Where ");
			szOwnerQuerySQL.append("f_planner='"+sqlQuote(userId)+"'");
			szOwnerQuerySQL.append("Group by f_planner");

			ResultSet rsOwner = dbs.executeQuery(szOwnerQuerySQL.toString());
			while (rsOwner.next()) {

				this.m_OwnerCNT_PLANING = rsOwner.getInt(2);
				this.m_OwnerCNT_INPRG = rsOwner.getInt(3);
				this.m_OwnerCNT_COMP = rsOwner.getInt(4);
				this.m_OwnerCNT_WASSIGN = rsOwner.getInt(5);
				this.m_OwnerCNT_WFAOVERDUE = rsOwner.getInt(6);
			}
			rsOwner.close();
			dbs.commit();

			// whereColumnUrl is reassigned before each scope's links, so each block of links must
			// come after its own assignment.
			whereColumnUrl="f_planner%3D'"+urlSqlValue(userId)+"'";

			//Url Planer 계획
			this.m_OwnerPLANING_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('PLANING')"+commonEndUrl;

			//Url Planer 진행
			this.m_OwnerINPRG_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('INPRG')"+commonEndUrl;

			//Url Planer 완공
			this.m_OwnerCOMP_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('COMP')"+commonEndUrl;

			//Url Planer 배정대기
			this.m_OwnerWASSIGN_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')"+commonEndUrl;

			//Url Planer 배정대기 중 워크플로 지연
			this.m_OwnerWFAOVERDUE_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')%20AND%20exists(select%201%20from%20wfassignment%20where%20assignstatus%20IN%20(Select%20value%20from%20synonymdomain%20where%20domainid='WFASGNSTATUS'%20AND%20maxvalue='ACTIVE')%20AND%20ownertable='WORKORDER'%20AND%20ownerid=workorderid%20AND%20(GETDATE()-8)>startdate)%20"
					+commonEndUrl;

//			Team Leader
			StringBuilder szLeadQuerySQL = new StringBuilder();
			// Same shape as the owner query, filtered and grouped by lead.
			szLeadQuerySQL.append("Select lead, SUM(CNT_PLANING), SUM(CNT_INPRG), SUM(CNT_COMP), SUM(CNT_WASSIGN), SUM(CNT_WFAOVERDUE) From XX_V_WOSUM Where ");
			szLeadQuerySQL.append("lead='"+sqlQuote(userId)+"'");
			szLeadQuerySQL.append("Group by lead");

			ResultSet rsLead = dbs.executeQuery(szLeadQuerySQL.toString());
			while (rsLead.next()) {
				this.m_LeadCNT_PLANING = rsLead.getInt(2);
				this.m_LeadCNT_INPRG = rsLead.getInt(3);
				this.m_LeadCNT_COMP = rsLead.getInt(4);
				this.m_LeadCNT_WASSIGN = rsLead.getInt(5);
				this.m_LeadCNT_WFAOVERDUE = rsLead.getInt(6);
			}
			rsLead.close();
			dbs.commit();

			// From here on the links filter on lead instead of f_planner.
			whereColumnUrl="lead%3D'"+urlSqlValue(userId)+"'";

			//Url Leader 계획	
			this.m_LeadPLANING_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('PLANING')"+commonEndUrl;

			//Url Leader 진행
			this.m_LeadINPRG_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('INPRG')"+commonEndUrl;

			//Url Leader 완공
			this.m_LeadCOMP_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('COMP')"+commonEndUrl;

			//Url Leader 배정대기
			this.m_LeadWASSIGN_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')"+commonEndUrl;

			//Url Leader 배정대기 중 워크플로 지연
			this.m_LeadWFAOVERDUE_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')%20AND%20exists(select%201%20from%20wfassignment%20where%20assignstatus%20IN%20(Select%20value%20from%20synonymdomain%20where%20domainid='WFASGNSTATUS'%20AND%20maxvalue='ACTIVE')%20AND%20ownertable='WORKORDER'%20AND%20ownerid=workorderid%20AND%20(GETDATE()-8)>startdate)%20"
					+commonEndUrl;

//			dept
			StringBuilder szDeptQuerySQL = new StringBuilder();
			// This query has no GROUP BY, so it always returns one row. When no rows match, each
			// SUM is SQL NULL and getInt returns 0.
			szDeptQuerySQL.append("Select SUM(CNT_PLANING), SUM(CNT_INPRG), SUM(CNT_COMP), SUM(CNT_WASSIGN), SUM(CNT_WFAOVERDUE) From XX_V_WOSUM Where ");
			szDeptQuerySQL.append("f_dept='"+sqlQuote(deptId)+"'");

			ResultSet rsDept = dbs.executeQuery(szDeptQuerySQL.toString());
			while (rsDept.next()) {
				// Without a leading key column, the department counts are read from columns 1 to
				// 5.
				this.m_DeptCNT_PLANING = rsDept.getInt(1);
				this.m_DeptCNT_INPRG = rsDept.getInt(2);
				this.m_DeptCNT_COMP = rsDept.getInt(3);
				this.m_DeptCNT_WASSIGN = rsDept.getInt(4);
				this.m_DeptCNT_WFAOVERDUE = rsDept.getInt(5);
			}
			rsDept.close();
			dbs.commit();

			// The department link filters on the deptId found earlier, not on userId.
			whereColumnUrl="f_dept%3D'"+urlSqlValue(deptId)+"'";

			//Url Dept 계획
			this.m_DeptPLANING_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('PLANING')"+commonEndUrl;

			//Url Deptr 진행
			this.m_DeptINPRG_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('INPRG')"+commonEndUrl;

			//Url Deptr 완공
			this.m_DeptCOMP_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('COMP')"+commonEndUrl;

			//Url Deptr 배정대기
			this.m_DeptWASSIGN_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')"+commonEndUrl;

			//Url Deptr 배정대기 중 워크플로 지연
			this.m_DeptWFAOVERDUE_URL = 	baseUrl
					+"&additionalevent=sqlwhere&additionaleventvalue=" +whereColumnUrl
					+"%20AND%20status%20in%20('WASSIGN')%20AND%20exists(select%201%20from%20wfassignment%20where%20assignstatus%20IN%20(Select%20value%20from%20synonymdomain%20where%20domainid='WFASGNSTATUS'%20AND%20maxvalue='ACTIVE')%20AND%20ownertable='WORKORDER'%20AND%20ownerid=workorderid%20AND%20(GETDATE()-8)>startdate)%20"
					+commonEndUrl;

		} catch (SQLException x) {
			// The exception is printed and not rethrown. Fields set before the failure keep their
			// values, and later ones keep their defaults.
			x.printStackTrace();
		} finally {
			// Closing here releases the connection on both the success path and the SQLException
			// path.
			dbs.close();
		}
	}

	/**
	 * Counts the records in mboSet that match sqlWhere. mboSet must be non-null, because reset is
	 * called on it before the null check. Resetting first makes count run under the new where
	 * clause.
	 */
	public int whereCnttodo(String userId, MboSetRemote mboSet, String sqlWhere) throws RemoteException, MXException{

		mboSet.reset();
		if(mboSet != null)
			mboSet.setWhere(sqlWhere);

		int result = mboSet.count();
		return result;
	}

	/**
	 * Returns true only for a non-empty description equal, ignoring case, to the cpc.portlet.title
	 * server property. A null argument throws on the first equals call.
	 */
	public boolean isWOStatus(String porletDesc) {
		if(!porletDesc.equals("")) {
			if(porletDesc.equalsIgnoreCase(m_Server.getProperty("cpc.portlet.title")) )
				return true;
		}
		return false;
	}
}
