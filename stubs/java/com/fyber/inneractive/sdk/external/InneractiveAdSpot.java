// Stand-in for Fyber's InneractiveAdSpot (a type only).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
}
