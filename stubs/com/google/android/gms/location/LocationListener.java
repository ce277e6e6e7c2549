// Stand-in for Google Play services' location API, which is not served: hears of new fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
