/*
 * Counts how often an ad unit has been shown and decides whether a cap has been reached.
 * Subclasses supply a storage key and call recordImpression after each show. The running total is
 * kept in AppPrefs under that key, so it survives new instances, while the loop count lives only
 * in memory.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import app.core.AppPrefs;

import strings.StringDecoder;

public abstract class AdBase {

	// Static -----------------------------------------------------------------

	private final String TAG = StringDecoder.decode(new byte[]{}, "");

	// Members ----------------------------------------------------------------

	private int totalLimit = -1;
	/**
	 * Limits start at -1, which the checks read as uncapped, until setLoopCount or setTotalLimit
	 * sets them.
	 */
	private int loopLimit = -1;
	private int loopCount = 0;
	private int totalCount = 0;
	private Context context;
	protected String adUnitId = "";
	private String network = "";
	private String placement = "";
	private String adType = "";

	// Constructor/Abstract ---------------------------------------------------

	abstract String getCacheKey();

	public abstract void load();

	/**
	 * getCacheKey runs inside this constructor, so a subclass key may depend only on adUnitId and
	 * static state, both ready by that call.
	 */
	public AdBase(Context context, String adUnitId) {									// Note: Loads the cached total count here.
		this.context = context;
		this.adUnitId = adUnitId;
		this.totalCount = AppPrefs.getInt(context, getCacheKey(), 0);
	}

	// Public -----------------------------------------------------------------

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public String getPlacement() {
		return placement;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}

	protected void setAdType(String adType) {
		this.adType = adType;
	}

	private void saveCounts() {
		AppPrefs.putInt(context, getCacheKey(), totalCount);						// Store total count.
	}

	public boolean isLimited() {
		// With loopLimit 3, a loopCount of 3 gives true; any limit of 0 or below switches its test
		// off.
		boolean a = loopLimit > 0 && loopCount >= loopLimit;
		boolean b = totalLimit > 0 && totalCount >= totalLimit;
		boolean limited = a || b;
		Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + adType + StringDecoder.decode(new byte[]{}, "") + adUnitId + StringDecoder.decode(new byte[]{}, "") + limited + StringDecoder.decode(new byte[]{}, "") + loopCount + StringDecoder.decode(new byte[]{}, "") + loopLimit + StringDecoder.decode(new byte[]{}, "") + totalCount + StringDecoder.decode(new byte[]{}, "") + totalLimit);
		return limited;
	}

	public boolean isNearLimit() {
		// True one show before a cap: loopLimit 3 with loopCount 2 gives true, and a limit of 1 is
		// near while the count is still 0.
		boolean a = loopLimit > 0 && loopCount >= loopLimit - 1;
		boolean b = totalLimit > 0 && totalCount >= totalLimit - 1;
		boolean limited = a || b;
		Log.v(TAG, adUnitId + StringDecoder.decode(new byte[]{}, "") + limited);
		return limited;
	}

	public void resetCounts() {
		this.loopCount = 0;
		this.totalCount = 0;
		saveCounts();
	}

	public void resetLoopCount() {
		this.loopCount = 0;
	}

	public void setTotalLimit(int totalLimit) {
		this.totalLimit = totalLimit;
	}

	/**
	 * Sets loopLimit, the cap tested against loopCount.
	 */
	public void setLoopCount(int loopLimit) {
		this.loopLimit = loopLimit;
	}

	/**
	 * Only the total is written back, so a restart keeps the total but starts the loop count again
	 * at zero.
	 */
	protected void recordImpression() {
		this.loopCount++;
		this.totalCount++;
		saveCounts();
	}

}
