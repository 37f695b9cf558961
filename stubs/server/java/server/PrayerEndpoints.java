// Stand-in for the app's server: the prayer area's endpoints, answered from this file's own data.
package server;

class PrayerEndpoints {

    static void register() {
    }
}
