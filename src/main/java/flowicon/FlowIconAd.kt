package flowicon

/**
 * The flow icon ad that a flow icon load hands over. Only its type is named so far (by AdSdk's
 * listener); its members come with the flow icon format.
 */
class FlowIconAd
