/* Part of the platform stand-in (see PlatformServer): the request methods of the main menu, home card and car condition screens. */
package platform;

final class MenuMethods {

    private MenuMethods() {
    }

    static void register(PlatformServer server) {
    }
}
