/* Part of the platform stand-in (see PlatformServer): the live state, invisibility and statistics of the cars of the login. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.function.Predicate;

final class DeviceMethods {

    private DeviceMethods() {
    }

    static void register(PlatformServer server) {
        // Armed ("defence"), hidden and online ("motionState" "0" = offline) state of one car of the login.
        server.register("GetDeviceState", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"defence", "hidden", "motionState"}) {
                data.addProperty(key, text(car, key));
            }
            return Reply.ok(data);
        });
        // Hides ("1") or shows ("0") one car of the login; the next GetDeviceState says so.
        server.register("SetCarHidden", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            if (!"0".equals(p.get("state")) && !"1".equals(p.get("state"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            car.addProperty("hidden", p.get("state"));
            return Reply.ok(new JsonArray());
        });
        // The cars of the login that are offline, or online and not moving (status "0"), each with
        // the time it entered that state and how long ago: its "carStates" row {sim_id, minutes, addr}.
        server.register("GetOfflineCars", p -> carsIn(server, p, car -> "0".equals(text(car, "motionState"))));
        server.register("GetStopCars", p -> carsIn(server, p,
                car -> !"0".equals(text(car, "motionState")) && "0".equals(text(car, "status"))));
        // Kilometres each car of the login drove on the day "date" (yyyy-MM-dd): its "mileages" row
        // {sim_id, daysAgo, Mileage} for that day, "0" without one.
        server.register("GetMileage", p -> {
            LocalDate date;
            try {
                date = LocalDate.parse(p.get("date"));
            } catch (RuntimeException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            String daysAgo = String.valueOf(ChronoUnit.DAYS.between(date, LocalDate.now()));
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.carsOf(p)) {
                JsonObject car = element.getAsJsonObject();
                JsonObject day = server.find("mileages",
                        r -> text(car, "sim_id").equals(text(r, "sim_id")) && daysAgo.equals(text(r, "daysAgo")));
                JsonObject row = new JsonObject();
                row.addProperty("FullName", text(car, "user_name"));
                row.addProperty("Date", date.toString());
                row.addProperty("Mileage", day == null ? "0" : text(day, "Mileage"));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
    }

    private static Reply carsIn(PlatformServer server, Map<String, String> p, Predicate<JsonObject> state) {
        JsonArray cars = new JsonArray();
        for (JsonElement element : server.carsOf(p)) {
            JsonObject car = element.getAsJsonObject();
            if (!state.test(car)) {
                continue;
            }
            JsonObject since = server.find("carStates", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            long minutes = since == null ? 0 : since.get("minutes").getAsLong();
            long time = System.currentTimeMillis() - minutes * 60000;
            JsonObject info = car.deepCopy();
            info.remove("route");
            info.remove("step");
            info.remove("cmdPwd");
            info.addProperty("heart_time", time);
            info.addProperty("datetime", time);
            info.addProperty("totleTimeDescription",
                    (minutes >= 1440 ? minutes / 1440 + " d " : "") + minutes / 60 % 24 + " h " + minutes % 60 + " min");
            info.addProperty("addr", since == null ? "" : text(since, "addr"));
            cars.add(info);
        }
        return Reply.ok(cars);
    }
}
