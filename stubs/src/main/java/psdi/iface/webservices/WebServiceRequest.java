/*
 * Stand-in for the host's web-service layer: calls a web method of a service as a request does.
 * A parameter marked @WSMboKey gets the record whose unique id the request sends, in a set of its
 * own opened as the system user ("LOCATION" keys the LOCATIONS object, as the host treats it); the
 * other parameters take the request's values as they are.
 */
package psdi.iface.webservices;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import psdi.iface.webservices.action.WSMboKey;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WebServiceRequest {

	public static Object invoke(Object service, String methodName, Object... args) throws Exception {
		for (Method method : service.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
				Object[] values = args.clone();
				Annotation[][] marks = method.getParameterAnnotations();
				for (int i = 0; i < values.length; i++) {
					for (Annotation mark : marks[i]) {
						if (mark instanceof WSMboKey) {
							values[i] = record(((WSMboKey) mark).value(), ((Number) args[i]).longValue());
						}
					}
				}
				try {
					return method.invoke(service, values);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(methodName);
	}

	private static MboRemote record(String objectName, long id) throws MXException, RemoteException {
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet("LOCATION".equalsIgnoreCase(objectName) ? "LOCATIONS" : objectName,
				server.getSystemUserInfo());
		SqlFormat sqf = new SqlFormat(((MboSet) set).getMboSetInfo().getUniqueIDName() + "=:1");
		sqf.setLong(1, id);
		set.setWhere(sqf.format());
		MboRemote mbo = set.getMbo(0);
		if (mbo == null) {
			throw new MXApplicationException("system", "norecord", new Object[] { objectName, id });
		}
		return mbo;
	}
}
