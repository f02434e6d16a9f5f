/* Part of the platform stand-in (see PlatformServer): the request methods of the main menu, home card and car condition screens. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Map;

final class MenuMethods {

    private MenuMethods() {
    }

    static void register(PlatformServer server) {
        // The cars of the login, each at its next route point.
        server.register("GetCarList", p -> {
            JsonArray cars = new JsonArray();
            for (JsonElement car : server.carsOf(p)) {
                cars.add(server.nextPosition(car.getAsJsonObject()));
            }
            return Reply.ok(cars);
        });
        // Marker look of each car (icon) type: "userTypes" rows {userType, name, icon}.
        server.register("GetUserTypeConfig", p -> Reply.ok(server.table("userTypes")));
        server.register("GetBannerUrls", p -> Reply.ok(server.table("bannerUrls")));
        // Home card of one car of the login: its "homeData" row, the user's oil price, the cost per
        // 100 km (avgFuel x price), and the service end (the car's expire_date) against now.
        server.register("GetHomeData", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject row = server.find("homeData", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            JsonObject data = row == null ? new JsonObject() : row.deepCopy();
            data.remove("sim_id");
            String avgFuel = data.has("avgFuel") ? text(data, "avgFuel") : "0";
            String price = oilPrice(server, p.get("userId"));
            data.addProperty("avgFuel", avgFuel);
            data.addProperty("oilPrice", price);
            data.addProperty("hundredKilometersPrice", new BigDecimal(avgFuel).multiply(new BigDecimal(price)).toPlainString());
            try {
                data.addProperty("expirationTime", String.valueOf(
                        new SimpleDateFormat("yyyy-MM-dd").parse(text(car, "expire_date")).getTime()));
            } catch (Exception e) {
                data.addProperty("expirationTime", "0");
            }
            data.addProperty("serviceTime", String.valueOf(System.currentTimeMillis()));
            return Reply.ok(data);
        });
        // The user's oil price per litre; what the next GetHomeData computes with.
        server.register("SetOilPrice", p -> {
            String userId = p.get("userId");
            if (server.find("users", u -> userId != null && userId.equals(text(u, "userId"))) == null) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            try {
                if (new BigDecimal(p.get("oilPrice")).signum() < 0) {
                    return Reply.error(PlatformServer.MISSING_PARAMETER);
                }
            } catch (RuntimeException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject row = server.find("oilPrices", r -> userId.equals(text(r, "userId")));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", userId);
                server.table("oilPrices").add(row);
            }
            row.addProperty("oilPrice", p.get("oilPrice"));
            return Reply.ok(new JsonArray());
        });
        // OBD condition of one car of the login ("conditions" row); no data when it has none.
        server.register("GetConditionData", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject row = server.find("conditions", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            if (row == null) {
                return Reply.ok(JsonNull.INSTANCE);
            }
            JsonObject data = row.deepCopy();
            data.remove("sim_id");
            return Reply.ok(data);
        });
    }

    private static String oilPrice(PlatformServer server, String userId) {
        JsonObject row = server.find("oilPrices", r -> userId != null && userId.equals(text(r, "userId")));
        return row == null ? "0" : text(row, "oilPrice");
    }
}
