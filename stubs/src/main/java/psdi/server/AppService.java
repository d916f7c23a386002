/*
 * Stand-in for the host's base of application services: keeps the server it was created with in
 * mxServer; the host calls init() once the service is created and destroy() when it stops.
 */
package psdi.server;

public class AppService {
	protected MXServer mxServer;

	public AppService(MXServer mxServer) {
		this.mxServer = mxServer;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public void init() {
	}

	public void destroy() {
	}
}
