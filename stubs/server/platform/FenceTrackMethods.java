/* Part of the platform stand-in (see PlatformServer): the request methods of the geofence, track playback, alarm location and nearby service screens. */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FenceTrackMethods {

    /** Radius of "nearby" for the service providers, in metres. */
    private static final double NEARBY_METRES = 5000;

    private FenceTrackMethods() {
    }

    static void register(PlatformServer server) {
        // The fence of a device ("defences": one row per macid); a device without one gets an empty list.
        server.register("GetDefence", params -> {
            String macId = params.get("macid");
            if (PlatformServer.isEmpty(macId)) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (car(server, macId) == null) {
                return PlatformServer.Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject fence = server.find("defences", d -> macId.equals(PlatformServer.text(d, "macid")));
            return PlatformServer.Reply.ok(fence == null ? new JsonArray() : fence.deepCopy());
        });
        // Stores the fence of a device in place of its earlier one; the next GetDefence returns it.
        server.register("SaveDefence", params -> {
            String macId = params.get("macid");
            if (PlatformServer.isEmpty(macId)) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (car(server, macId) == null) {
                return PlatformServer.Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonObject fence = new JsonObject();
            fence.addProperty("macid", macId);
            try {
                for (String key : new String[]{"DefenceLat", "DefenceLon", "DefenceRad"}) {
                    fence.addProperty(key, Double.parseDouble(params.get(key)));
                }
                fence.addProperty("DefenceStatus", Integer.parseInt(params.get("DefenceStatus")));
            } catch (NumberFormatException | NullPointerException e) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            fence.addProperty("mapType", params.getOrDefault("mapType", "BAIDU"));
            JsonArray fences = server.table("defences");
            JsonObject old = server.find("defences", d -> macId.equals(PlatformServer.text(d, "macid")));
            fence.addProperty("Id", old != null ? PlatformServer.text(old, "Id") : String.valueOf(fences.size() + 1));
            if (old != null) {
                fences.remove(old);
            }
            fences.add(fence);
            return PlatformServer.Reply.ok(fence.deepCopy());
        });
        // The stored points ("trackPoints", time "yyyy-MM-dd HH:mm:ss") of a device from startTime to
        // endTime (epoch milliseconds, both included), in time order, as map points.
        server.register("GetHistoryTrack", params -> {
            String macId = params.get("macid");
            long start;
            long end;
            try {
                start = Long.parseLong(params.get("startTime"));
                end = Long.parseLong(params.get("endTime"));
            } catch (NumberFormatException e) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (PlatformServer.isEmpty(macId)) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (car(server, macId) == null) {
                return PlatformServer.Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonArray data = new JsonArray();
            track(server, macId, start, end).forEach(data::add);
            return PlatformServer.Reply.ok(data);
        });
        // The service providers ("serviceProviders") within NEARBY_METRES of lat/lng, nearest first.
        server.register("GetServiceProvider", params -> nearbyProviders(server, params));
    }

    /** The points of a device from start to end (epoch milliseconds, both included), in time order. */
    static List<JsonObject> track(PlatformServer server, String macId, long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement row : server.table("trackPoints")) {
            JsonObject p = row.getAsJsonObject();
            if (!macId.equals(PlatformServer.text(p, "macid"))) {
                continue;
            }
            long time;
            try {
                time = format.parse(PlatformServer.text(p, "time")).getTime();
            } catch (ParseException e) {
                continue;
            }
            if (time >= start && time <= end) {
                JsonObject point = new JsonObject();
                point.addProperty("sim_id", macId);
                point.addProperty("lat", p.get("lat").getAsDouble());
                point.addProperty("lng", p.get("lng").getAsDouble());
                point.addProperty("datetime", time);
                point.addProperty("su", PlatformServer.text(p, "su"));
                point.addProperty("hangxiang", p.get("hangxiang").getAsFloat());
                points.add(point);
            }
        }
        points.sort((a, b) -> Long.compare(a.get("datetime").getAsLong(), b.get("datetime").getAsLong()));
        return points;
    }

    private static PlatformServer.Reply nearbyProviders(PlatformServer server, Map<String, String> params) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(params.get("lat"));
            lng = Double.parseDouble(params.get("lng"));
        } catch (NumberFormatException | NullPointerException e) {
            return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement row : server.table("serviceProviders")) {
            JsonObject p = row.getAsJsonObject().deepCopy();
            double d = metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (d <= NEARBY_METRES) {
                p.addProperty("distance", Math.round(d));
                near.add(p);
            }
        }
        near.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        JsonArray data = new JsonArray();
        near.forEach(data::add);
        return PlatformServer.Reply.ok(data);
    }

    private static JsonObject car(PlatformServer server, String macId) {
        return server.find("cars", c -> macId.equals(PlatformServer.text(c, "sim_id")));
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
