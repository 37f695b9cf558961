// Stand-in for the app's server: the azkar area's endpoints, answered from this file's own data.
package server;

class AzkarEndpoints {

    static void register() {
    }
}
