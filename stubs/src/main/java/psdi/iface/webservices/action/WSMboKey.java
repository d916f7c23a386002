/*
 * Stand-in for the host's web-service annotation: marks a web-method parameter that receives the
 * record of the named object whose key the request sends.
 */
package psdi.iface.webservices.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface WSMboKey {
	String value();
}
