// Stand-in for the app's server: the core area's endpoints, answered from this file's own data.
package server;

class CoreEndpoints {

    static void register() {
    }
}
