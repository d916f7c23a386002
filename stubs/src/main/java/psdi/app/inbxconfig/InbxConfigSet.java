/*
 * Stand-in for the host's inbox portlet settings (the INBXCONFIG rows of a layout). The portlet
 * lists the user's active workflow assignments in the displayed columns; the count, the latest due
 * date, the title and the key values (for opening a record) are those of the last list.
 */
package psdi.app.inbxconfig;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueData;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.workflow.WFAssignmentSetRemote;

public class InbxConfigSet extends MboSet implements InbxConfigSetRemote {
	private static final String[] KEY_COLUMNS = { "description", "app", "assignid", "ownerid", "isownerlocked", "ownerlockedby" };
	private WFAssignmentSetRemote inbox;
	private int start;
	private int rowcount;

	public InbxConfigSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new InbxConfig(ms);
	}

	/** The displayed columns in order, each as {attribute, description}. */
	public Vector<String[]> getInboxColumns() throws MXException, RemoteException {
		List<Object[]> shown = new ArrayList<>();
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote m = getMbo(i);
			if (m.getBoolean("DISPLAY")) {
				shown.add(new Object[] { m.getInt("ORDERNUM"), new String[] { m.getString("INBXCOLUMN"), m.getString("DESCRIPTION") } });
			}
		}
		shown.sort(Comparator.comparingInt(o -> (Integer) o[0]));
		Vector<String[]> columns = new Vector<>();
		for (Object[] o : shown) {
			columns.add((String[]) o[1]);
		}
		return columns;
	}

	public MboValueData[][] getAssignments(int start, int rowcount, String sortBy) throws RemoteException, MXException {
		inbox = (WFAssignmentSetRemote) MXServer.getMXServer().getMboSet("WFASSIGNMENT", getUserInfo());
		if (sortBy != null && !sortBy.isEmpty()) {
			inbox.setOrderBy(sortBy);
		}
		inbox.getInboxAssignments();
		this.start = start;
		this.rowcount = rowcount;
		Vector<String[]> columns = getInboxColumns();
		String[] attributes = new String[columns.size()];
		for (int i = 0; i < attributes.length; i++) {
			attributes[i] = columns.get(i)[0];
		}
		return inbox.getMboValueData(start, rowcount, attributes);
	}

	public MboValueData[][] getKeyAttributeData() throws RemoteException, MXException {
		return inbox == null ? null : inbox.getMboValueData(start, rowcount, KEY_COLUMNS);
	}

	public String latestDate() throws RemoteException, MXException {
		java.util.Date date = inbox == null ? null : inbox.latestDate("duedate");
		return date == null ? "" : MXFormat.dateTimeToString(date, getUserInfo().getLocale(), getUserInfo().getTimeZone());
	}

	public String getInboxDescTitle() throws RemoteException, MXException {
		return inbox == null ? "" : inbox.getMboValueInfoStatic("description").getTitle();
	}

	public int getNoOfAssignments() throws RemoteException, MXException {
		return inbox == null ? 0 : inbox.count();
	}
}
