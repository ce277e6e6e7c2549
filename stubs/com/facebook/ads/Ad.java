// Stand-in for Facebook's Audience Network SDK, which is not served: any ad.
package com.facebook.ads;

public interface Ad {
}
