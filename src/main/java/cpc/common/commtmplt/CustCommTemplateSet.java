/*
 * A set whose records are all created as CustCommTemplate, so templates loaded through it send
 * with the customized sendMessage.
 */
package cpc.common.commtmplt;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CustCommTemplateSet extends CommTemplateSet
{
  public CustCommTemplateSet(MboServerInterface ms) throws MXException, RemoteException
  {
    super(ms);
  }
  
  protected Mbo getMboInstance(MboSet mboSet)
    throws MXException, RemoteException
  {
      return new CustCommTemplate(mboSet);
  }
}
