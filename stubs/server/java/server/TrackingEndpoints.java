// Stand-in for the app's server: the tracking area's endpoints, answered from this file's own data.
package server;

class TrackingEndpoints {

    static void register() {
    }
}
