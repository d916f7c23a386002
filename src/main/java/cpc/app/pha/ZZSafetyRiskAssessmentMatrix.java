/*
 * Turns a severity letter and a numeric occurrence level into a risk level clamped to the range 1
 * through 7.
 */
package cpc.app.pha;

/**
 * <p>Title: ZZSafetyRiskAssessmentMatrix</p>
 * <p>Description: 安衛風險評估表</p>
 */
public class ZZSafetyRiskAssessmentMatrix {

	/**
	 * 找出安衛風險評估表中相對應的風險值：1~7
	 */
	public static String findRiskLevel(String severity, String occurrence) {
		// Integer.parseInt throws NumberFormatException for text that is not an integer.
		int occurrenceLevel = Integer.parseInt(occurrence);
		int severityCompare = 0;
		if ("A".equals(severity)) {
			severityCompare = -3;
		} else if ("B".equals(severity)) {
			severityCompare = -2;
		} else if ("C".equals(severity)) {
			severityCompare = -1;
		} else if ("D".equals(severity)) {
			severityCompare = 0;
		} else if ("E".equals(severity)) {
			severityCompare = 1;
		} else if ("F".equals(severity)) {
			severityCompare = 2;
		} else if ("G".equals(severity)) {
			severityCompare = 3;
		}
		// Severity A to G shifts occurrence by -3 to +3, and any other letter shifts it by 0. B
		// with 5 gives 3, G with 6 gives 9 clamped to 7, and A with 2 gives -1 raised to 1.
		int riskLevel = occurrenceLevel + severityCompare;
		if (riskLevel > 7) {
			riskLevel = 7;
		}
		if (riskLevel < 1) {
			riskLevel = 1;
		}
		return Integer.toString(riskLevel);
	}

}
