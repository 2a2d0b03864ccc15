/*
 * Holds one string constant that StringDecoder produces when the class loads.
 */
package app.core;

import strings.StringDecoder;

public class ReportKeys {
	public static final String reportErrorKey = StringDecoder.decode(
		new byte[] {
		}, ""
	);
}
