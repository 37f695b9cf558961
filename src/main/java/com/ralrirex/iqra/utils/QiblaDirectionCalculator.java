/*
 * Computes the initial great-circle bearing, in degrees, from a given latitude and longitude to
 * the fixed target point held in lat2 and lon2.
 */
package com.ralrirex.iqra.utils;

public class QiblaDirectionCalculator {

    //Makkah Coordinates LAT: 21.42667 && LON: 39.82611
    public static final double lat2 = Math.toRadians(21.42667);
    public static final double lon2 = Math.toRadians(39.82611);

    public static double getQiblaDirectionFromNorth(double lat, double lon){
        double lat1 = Math.toRadians(lat);
        double lon1 = Math.toRadians(lon);
        double dlong = lon2 - lon1;

        double y = Math.sin(dlong)*Math.cos(lat2);
        double x = (Math.cos(lat1)*Math.sin(lat2))-(Math.sin(lat1)*Math.cos(lat2)*Math.cos(dlong));
        double brng = Math.atan2(y,x);
        double bearing= Math.toDegrees(brng) + 360;

        // atan2 yields -180 to 180 degrees, so adding 360 and wrapping gives (0, 360]. A point due
        // south of the target returns 360, not 0.
        return bearing > 360 ? bearing - 360 : bearing;
    }
}
