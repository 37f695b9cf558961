// Stand-in for the app's server: the media area's endpoints, answered from this file's own data.
package server;

class MediaEndpoints {

    static void register() {
    }
}
