// Stand-in for Fyber's rewarded request type (a type only).
package com.fyber.inneractive.sdk.f.c0;

public class r_2 {
}
