package app.core;

import codec.StringDecoder;

public class ReportKeys {
	public static final String reportErrorKey = StringDecoder.decode(
		new byte[] {
		}, ""
	);
}
