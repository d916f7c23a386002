/*
 * Sets this field on the location record at initialization to the first entry of the
 * comma-separated F_DRAWINGNO value.
 */
package cpc.app.location.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldF_DrawingNo_Temp extends MboValueAdapter {
	public FldF_DrawingNo_Temp(MboValue mbv)
			 throws RemoteException, MXException {
		super(mbv);

	}

	public void initValue() throws MXException,RemoteException{
		super.initValue();
		MboRemote location = this.getMboValue().getMbo();
		String f_drawingno = location.getString("F_DRAWINGNO");
		if (f_drawingno!=null){
			// keep only the first drawing number of a comma-separated list
			int i= f_drawingno.indexOf(",");
			// The test i>0 leaves the value whole when there is no comma (-1) or when the comma is
			// the first character (0). For example, "A12,B34" becomes "A12".
			if(i>0){
				f_drawingno = f_drawingno.substring(0,i);
			}
			this.getMboValue().setValue(f_drawingno);
		}
	}
}
