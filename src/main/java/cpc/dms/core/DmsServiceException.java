/*
 * Remote exception whose message is prefixed to identify DMS service failures.
 */
package cpc.dms.core;

import java.rmi.RemoteException;

class DmsServiceException extends RemoteException 
{
    public DmsServiceException(String message) 
    {
        super("[DmsServiceException] " + message);
    }
}
