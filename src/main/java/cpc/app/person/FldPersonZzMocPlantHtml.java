/*
 * Builds an HTML table and stores it as the field's value. The table lists the rows of the owner
 * record's ZZ_V_MOC_WFASSIGN relationship: one header row, then one row per record with ticket,
 * case name, department, status, workflow step, assignee, days and step start date. Each value
 * passes through escapeHtml before it is appended. Framework exceptions are printed and rethrown.
 */
package cpc.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPersonZzMocPlantHtml extends MboValueAdapter {

	public FldPersonZzMocPlantHtml(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		// The adapter sets up its default value first, and the setValue call below replaces it
		// with the built table.
		super.initValue();

		StringBuffer sb = new StringBuffer();
		sb.append("<table border='1' style='font-size:16px;text-align:center;'>");
		sb.append("<tr>");
		sb.append("<td style='font-weight:bold;'>申請編號</th>");
		sb.append("<td style='font-weight:bold;width:10rem;'>MOC案名</th>");
		sb.append("<td style='font-weight:bold;'>部門</th>");
		sb.append("<td style='font-weight:bold;'>狀態</th>");
		sb.append("<td style='font-weight:bold;'>流程節點</th>");
		sb.append("<td style='font-weight:bold;'>指派人員</th>");
		sb.append("<td style='font-weight:bold;'>天數</th>");
		sb.append("<td style='font-weight:bold;width:5rem;'>節點起始日</th>");
		sb.append("</tr>");
		try {
			// The rows come from a relationship on the owning record, so that relationship's where
			// clause decides which records are listed.
			MboSetRemote mocMboSet = getMboValue().getMbo().getMboSet("ZZ_V_MOC_WFASSIGN");
			for (int i = 0; i < mocMboSet.count(); i++) {
				MboRemote mocMbo = mocMboSet.getMbo(i);
				sb.append("<tr>");
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("TICKETID"))).append("</td>");
				sb.append("<td style='padding:3px;text-align:left;width:10rem;'>")
						.append(escapeHtml(mocMbo.getString("F_MOCNAME"))).append("</td>");
				// The code and its description share one cell, and the newline between them
				// renders as a space in HTML.
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("F_APPLYDEPT"))).append("\n")
						.append(escapeHtml(mocMbo.getString("F_APPLYDEPT.DESCRIPTION"))).append("</td>");
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("STATUSDESC.DESCRIPTION")))
						.append("</td>");
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("ASSIGN_TASK_DESC"))).append("</td>");
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("ASSIGN_PERSONID"))).append("\n")
						.append(escapeHtml(mocMbo.getString("ASSIGN_PERSON.DISPLAYNAME"))).append("</td>");
				sb.append("<td style='padding:3px'>").append(escapeHtml(mocMbo.getString("ASSIGN_DAYS"))).append("</td>");
				sb.append("<td style='padding:3px;width:5rem;'>").append(escapeHtml(mocMbo.getString("ASSIGN_START_FROM")))
						.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
			// With no related rows, the field still gets a table that holds only the header row.
			getMboValue().setValue(sb.toString());
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		} catch (RemoteException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Replaces the five HTML-special characters with entities, so A&B<1> becomes A&amp;B&lt;1&gt;.
	 * A null string is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
