/* Part of the platform stand-in (see PlatformServer): the request methods of the car list, positions and live tracking screens. */
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MapMethods {

    private MapMethods() {
    }

    static void register(PlatformServer server) {
        // One car of the logged-in user (macid = its sim_id) at its next route point.
        server.register("GetCarPosition", params -> {
            String macid = params.get("macid");
            String userId = params.get("userId");
            if (PlatformServer.isEmpty(macid) || PlatformServer.isEmpty(userId)) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject user = server.find("users", u -> userId.equals(PlatformServer.text(u, "userId")));
            if (user == null) {
                return PlatformServer.Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            for (JsonElement car : server.carsOf(userId, PlatformServer.text(user, "userName"))) {
                if (macid.equals(PlatformServer.text(car.getAsJsonObject(), "sim_id"))) {
                    return PlatformServer.Reply.ok(server.nextPosition(car.getAsJsonObject()));
                }
            }
            return PlatformServer.Reply.error(PlatformServer.NOT_EXIST_MACID);
        });
    }
}
