/*
 * Finds the F_PLUSGMATRIX row for a record's response framework and asset/location priority. From
 * it the getters read the matrix index, the matrix priority and a finish date of report date plus
 * response hours. Each getter runs its own lookup through getMatrix and returns null when an input
 * or the needed column is empty.
 */
package cpc.app.sr;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 回應架構(F_PLUSGRFWNUM)：依回應架構與設備/位置優先順序查 F_PLUSGMATRIX，
 * 得到矩陣索引、矩陣優先順序及回應時數（目標完成日 = 通報日 + 回應時數）
 */
public class FldF_PlusgRFWNum extends MboValueAdapter {

	public FldF_PlusgRFWNum(MboValue mbv) {
		super(mbv);
	}

	private MboRemote getMatrix(MboRemote sr) throws MXException, RemoteException {
		// Either key being empty ends the lookup, so all three getters return null.
		if (sr.isNull("F_PLUSGRFWNUM") || sr.isNull("F_ASSETLOCPRIORITY")) {
			return null;
		}
		SqlFormat sqf = new SqlFormat(sr, "PLUSGRFWNUM=:1 and ASSETLOCPRIORITY=:2");
		sqf.setObject(1, "F_PLUSGMATRIX", "PLUSGRFWNUM", sr.getString("F_PLUSGRFWNUM"));
		// Priority is read as an int and bound as a long.
		sqf.setLong(2, sr.getInt("F_ASSETLOCPRIORITY"));
		MboSetRemote matrixSet = sr.getMboSet("$F_PLUSGMATRIX", "F_PLUSGMATRIX", sqf.format());
		// First matching row. The getters treat a null result the same as missing keys.
		return matrixSet.getMbo(0);
	}

	public Integer getMatrixIndex(MboRemote sr) throws MXException, RemoteException {
		MboRemote matrix = getMatrix(sr);
		return matrix == null || matrix.isNull("MATRIXINDEX") ? null : Integer.valueOf(matrix.getInt("MATRIXINDEX"));
	}

	public Integer getMatrixPriority(MboRemote sr) throws MXException, RemoteException {
		MboRemote matrix = getMatrix(sr);
		return matrix == null || matrix.isNull("MATRIXPRIORITY") ? null : Integer.valueOf(matrix.getInt("MATRIXPRIORITY"));
	}

	public Date getFinishDate(MboRemote sr) throws MXException, RemoteException {
		MboRemote matrix = getMatrix(sr);
		Date reportDate = sr.getDate("REPORTDATE");
		if (matrix == null || reportDate == null || matrix.isNull("RESPONSEHOURS")) {
			return null;
		}
		// Hours become milliseconds. For example 24 hours adds 86,400,000 ms, one day after
		// REPORTDATE.
		return new Date(reportDate.getTime() + matrix.getLong("RESPONSEHOURS") * 3600000L);
	}
}
