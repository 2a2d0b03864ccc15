/*
 * Holds two string constants whose values are decoded once, when the class first loads.
 */
package app.ads;

import strings.StringDecoder;

public class AdTypes {
	
	public static final String MEDIATION;
	public static final String MISC;
	
	static {
		
		MEDIATION = StringDecoder.decode(new byte[]{}, "");
		MISC = StringDecoder.decode(new byte[]{}, "");
		
	};
	
}
