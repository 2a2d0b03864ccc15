// Stand-in for Fyber's banner request type (a type only).
package com.fyber.inneractive.sdk.h;

public class g_2 {
}
