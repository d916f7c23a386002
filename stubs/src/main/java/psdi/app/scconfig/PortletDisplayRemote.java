/*
 * Stand-in for the host's remote view of a color rule of a start-center result-set portlet (object PORTLETDISPLAY).
 */
package psdi.app.scconfig;

import psdi.mbo.MboRemote;

public interface PortletDisplayRemote extends MboRemote {
}
