/* Part of the platform stand-in (see PlatformServer): the request methods of the geofence, track playback and alarm location screens. */
package platform;

final class FenceTrackMethods {

    private FenceTrackMethods() {
    }

    static void register(PlatformServer server) {
    }
}
