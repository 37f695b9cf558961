// Stand-in for the app's server: the quran area's endpoints, answered from this file's own data.
package server;

class QuranEndpoints {

    static void register() {
    }
}
