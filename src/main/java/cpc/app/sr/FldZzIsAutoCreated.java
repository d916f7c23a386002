/*
 * Computes a boolean when the record's values are initialised: true only if both ORIGRECORDID and
 * ZZ_REF_OBJ_ID hold values.
 */
package cpc.app.sr;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * if HD ticket has origrecordid and zz_ref_obj_id ,it's AutoCreated
 */
public class FldZzIsAutoCreated extends FldTKLoc {
    public FldZzIsAutoCreated(MboValue mbv)
            throws MXException {
        super(mbv);
    }
    
    @Override
    public void initValue() throws MXException, RemoteException {
        MboValue mv = getMboValue();
    	MboRemote mbo = mv.getMbo();
    	// If either is null the field is set to false.
    	boolean isAuto = !mbo.isNull("ORIGRECORDID") && !mbo.isNull("ZZ_REF_OBJ_ID");
    	mv.setValue(isAuto);
    }
}
