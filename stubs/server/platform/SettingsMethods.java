/* Part of the platform stand-in (see PlatformServer): the request methods of the settings, app version and trips screens. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SettingsMethods {

    /** The platform's code for a wrong password (the app shows "Wrong password"). */
    private static final String WRONG_OLD_PASSWORD = "607";
    private static final String[] BASIC_DATA = {"nikeName", "carNumber", "frameNumber", "engineNumber",
            "maintenanceTime", "insuranceTime"};

    private SettingsMethods() {
    }

    static void register(PlatformServer server) {
        // Basic data of one car of the login: its "basicData" row; a car without one has its name only.
        server.register("GetBasicData", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject row = server.find("basicData", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            JsonObject data = new JsonObject();
            for (String key : BASIC_DATA) {
                data.addProperty(key, row != null ? text(row, key) : key.equals("nikeName") ? text(car, "user_name") : "");
            }
            return Reply.ok(data);
        });
        // Replaces the car's basic data with the request's; the next GetBasicData returns it.
        server.register("UpdateBasicData", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject row = server.find("basicData", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("sim_id", text(car, "sim_id"));
                server.table("basicData").add(row);
            }
            for (String key : BASIC_DATA) {
                row.addProperty(key, p.getOrDefault(key, ""));
            }
            return Reply.ok(new JsonArray());
        });
        // The login's password: oldPsw must be the current one; newPsw is what the next Login takes.
        server.register("ModifyPassword", p -> {
            String userId = p.get("userId");
            JsonObject user = server.find("users", u -> userId != null && userId.equals(text(u, "userId")));
            if (user == null) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            if (PlatformServer.isEmpty(p.get("oldPsw")) || PlatformServer.isEmpty(p.get("newPsw"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (!p.get("oldPsw").equals(text(user, "psw"))) {
                return Reply.error(WRONG_OLD_PASSWORD);
            }
            user.addProperty("psw", p.get("newPsw"));
            return Reply.ok(new JsonArray());
        });
        // The latest app of the platform ("appVersions" row): whether the asked version is it, the
        // download address of a newer one, and the share link and QR image, all on this host.
        server.register("IsLastAppVersion", p -> {
            JsonObject row = server.find("appVersions", r -> text(r, "plateform").equals(p.get("plateform")));
            if (row == null) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            boolean latest = text(row, "version").equals(p.get("version"));
            JsonObject data = new JsonObject();
            data.addProperty("isLastest", latest ? 1 : 0);
            data.addProperty("downloadUrl", latest ? "" : PlatformServer.fileUrl(p, text(row, "file")));
            data.addProperty("shareLink", PlatformServer.fileUrl(p, text(row, "file")));
            data.addProperty("shareQcode", PlatformServer.fileUrl(p, text(row, "qrImage")));
            return Reply.ok(data);
        });
        // Trips of one car of the login from startTime to endTime (epoch milliseconds), cut from its
        // track points: a trip starts at the last point before the car moves and ends at the next
        // point where it stands (speed 0) or at the last point. Fuel follows the car's avgFuel.
        server.register("GetRoutes", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            List<JsonObject> points;
            try {
                points = FenceTrackMethods.track(server, text(car, "sim_id"),
                        Long.parseLong(p.get("startTime")), Long.parseLong(p.get("endTime")));
            } catch (NumberFormatException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject home = server.find("homeData", r -> text(car, "sim_id").equals(text(r, "sim_id")));
            double avgFuel = home == null ? 0 : Double.parseDouble(text(home, "avgFuel"));
            JsonArray rows = new JsonArray();
            List<JsonObject> trip = new ArrayList<>();
            JsonObject previous = null;
            for (JsonObject point : points) {
                boolean moving = Double.parseDouble(text(point, "su")) > 0;
                if (trip.isEmpty() && moving && previous != null) {
                    trip.add(previous);
                }
                if (moving || !trip.isEmpty()) {
                    trip.add(point);
                }
                if (!moving && !trip.isEmpty()) {
                    rows.add(trip(trip, avgFuel));
                    trip.clear();
                }
                previous = point;
            }
            if (trip.size() > 1) {
                rows.add(trip(trip, avgFuel));
            }
            double km = 0;
            long seconds = 0;
            for (int i = 0; i < rows.size(); i++) {
                km += rows.get(i).getAsJsonObject().get("distance").getAsDouble();
                seconds += rows.get(i).getAsJsonObject().get("driveTime").getAsLong();
            }
            JsonObject route = new JsonObject();
            route.add("rows", rows);
            route.addProperty("totalmil", decimal(km));
            route.addProperty("totalDriveTime", String.valueOf(seconds));
            route.addProperty("totalfuel", decimal(km * avgFuel / 100));
            route.addProperty("avgFuel", String.valueOf(avgFuel));
            return Reply.ok(route);
        });
    }

    /** One trip row (Route.RouteData's keys) of the points in time order. */
    private static JsonObject trip(List<JsonObject> points, double avgFuel) {
        double km = 0;
        int maxSpeed = 0;
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = points.get(i);
            maxSpeed = Math.max(maxSpeed, (int) Double.parseDouble(text(point, "su")));
            if (i > 0) {
                JsonObject last = points.get(i - 1);
                km += FenceTrackMethods.metres(last.get("lat").getAsDouble(), last.get("lng").getAsDouble(),
                        point.get("lat").getAsDouble(), point.get("lng").getAsDouble()) / 1000;
            }
        }
        long begin = points.get(0).get("datetime").getAsLong();
        long end = points.get(points.size() - 1).get("datetime").getAsLong();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject row = new JsonObject();
        row.addProperty("btime", format.format(begin));
        row.addProperty("etime", format.format(end));
        row.addProperty("distance", decimal(km));
        row.addProperty("driveTime", String.valueOf((end - begin) / 1000));
        row.addProperty("maxspeed", String.valueOf(maxSpeed));
        row.addProperty("speed", decimal(end > begin ? km * 3600000 / (end - begin) : 0));
        row.addProperty("totalfuelUsed", decimal(km * avgFuel / 100));
        row.addProperty("fuelHKM", String.valueOf(avgFuel));
        return row;
    }

    private static String decimal(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
