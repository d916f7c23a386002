/*
 * Stand-in for the host's SMS handler. No message leaves the machine: each one is recorded (the
 * phone and the text) and can be read back.
 */
package psdi.iface.router;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TwilioHandler {
	private static final List<String[]> SENT = new ArrayList<>();
	private String to;

	public void setTo(String to) {
		this.to = to;
	}

	public byte[] invoke(Map<String, ?> metaData, byte[] data) {
		synchronized (SENT) {
			SENT.add(new String[] { to, new String(data, StandardCharsets.UTF_8) });
		}
		return data;
	}

	/** Each message sent so far: the phone and the text. */
	public static List<String[]> getSent() {
		synchronized (SENT) {
			return new ArrayList<>(SENT);
		}
	}
}
