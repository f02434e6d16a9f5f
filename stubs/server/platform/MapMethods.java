/* Part of the platform stand-in (see PlatformServer): the request methods of the car list, positions and live tracking screens. */
package platform;

final class MapMethods {

    private MapMethods() {
    }

    static void register(PlatformServer server) {
    }
}
