// Stand-in for Facebook's Audience Network SDK, which is not served: its ads never fail, so no
// error is ever made.
package com.facebook.ads;

public class AdError {
}
