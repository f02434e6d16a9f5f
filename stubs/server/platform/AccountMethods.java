/* Part of the platform stand-in (see PlatformServer): the request methods of the registration, joining and account screens. */
package platform;

final class AccountMethods {

    private AccountMethods() {
    }

    static void register(PlatformServer server) {
    }
}
