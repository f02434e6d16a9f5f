/* Part of the platform stand-in (see PlatformServer): the alarms of the user's cars (alarm centre, alarm statistics, the map's alarms by type) and the alarm notification settings. */
package platform;

import static platform.PlatformServer.isEmpty;
import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Alarms are the rows of "alarms" {id, sim_id, classify, minutesAgo, lat, lon[, speed, addr]}: an
 * alarm's time (ptime, "yyyy-MM-dd HH:mm:ss") is minutesAgo before the current minute, so the
 * lists stay current. The device's name and contact (fullName, linkName, linkTel) are its car's.
 */
final class AlarmMethods {

    private static final String PTIME = "yyyy-MM-dd HH:mm:ss";

    private AlarmMethods() {
    }

    static void register(PlatformServer server) {
        // Number of alarms of one car of the login per classify: {"<classify>":"<count>"}.
        server.register("GetAlarmCount", p -> ofCar(server, p, car -> {
            JsonObject counts = new JsonObject();
            for (JsonObject alarm : alarms(server, car, a -> true)) {
                String classify = text(alarm, "classify");
                counts.addProperty(classify, String.valueOf(counts.has(classify) ? counts.get(classify).getAsInt() + 1 : 1));
            }
            return Reply.ok(counts);
        }));
        // The car's newest alarms before endTime (a day "yyyy-M-d", that day left out, or a ptime),
        // at most pageSize of each classify, or of the request's classify only:
        // {"<classify>":[{id, ptime, fullName, lat, lon, speed, classify}]}.
        server.register("GetAlarmsByClassify", p -> ofCar(server, p, car -> {
            long end;
            int pageSize;
            try {
                String endTime = p.get("endTime");
                end = new SimpleDateFormat(endTime.contains(":") ? PTIME : "yyyy-M-d").parse(endTime).getTime();
                pageSize = Integer.parseInt(p.get("pageSize"));
            } catch (ParseException | RuntimeException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            String classify = p.get("classify");
            JsonObject data = new JsonObject();
            if (!isEmpty(classify)) {
                data.add(classify, new JsonArray());
            }
            for (JsonObject alarm : alarms(server, car, a -> (isEmpty(classify) || classify.equals(text(a, "classify"))) && time(a) < end)) {
                String type = text(alarm, "classify");
                if (!data.has(type)) {
                    data.add(type, new JsonArray());
                }
                if (data.getAsJsonArray(type).size() < pageSize) {
                    data.getAsJsonArray(type).add(view(alarm, car, "id", "ptime", "fullName", "lat", "lon", "speed", "classify"));
                }
            }
            return Reply.ok(data);
        }));
        // Deletes one alarm (id) of the car, or all its alarms of one classify.
        server.register("DeleteAlarm", p -> delete(server, p, "id"));
        server.register("ClearAlarms", p -> delete(server, p, "classify"));
        // The alarms of one classify of all cars of the user (custid) in the last minutes, newest
        // first: [{macid, fullName, linkName, linkTel, ptime, addr, lat, lon}].
        server.register("GetAlarmByCustidAndClassify", p -> {
            if (user(server, p) == null || !p.get("userId").equals(p.get("custid"))) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            int minutes;
            try {
                minutes = Integer.parseInt(p.get("minutes"));
            } catch (NumberFormatException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            return userAlarms(server, p, a -> text(a, "classify").equals(p.get("classify")) && minutesAgo(a) <= minutes,
                    Comparator.comparingLong(AlarmMethods::minutesAgo),
                    "macid", "fullName", "linkName", "linkTel", "ptime", "addr", "lat", "lon");
        });
        // All alarms of the user's cars, by classify and newest first: [{classify, fullname, ptime}].
        server.register("GetAlarmBySortId", p -> user(server, p) == null ? Reply.error(PlatformServer.USER_NOT_EXIST)
                : userAlarms(server, p, a -> true, Comparator.comparingInt((JsonObject a) -> Integer.parseInt(text(a, "classify")))
                        .thenComparingLong(AlarmMethods::minutesAgo), "classify", "fullname", "ptime"));

        // Push tips per alarm type of the user ("pushTips" {userId, classify, state}); a type
        // without a row is on: {"<classify>":"1"|"0"}.
        server.register("GetPushTipSettings", p -> ofUser(server, p, userId -> {
            JsonObject data = new JsonObject();
            for (JsonElement row : server.table("pushTips")) {
                if (userId.equals(text(row.getAsJsonObject(), "userId"))) {
                    data.addProperty(text(row.getAsJsonObject(), "classify"), text(row.getAsJsonObject(), "state"));
                }
            }
            return Reply.ok(data);
        }));
        server.register("SetPushTipSetting", p -> ofUser(server, p, userId -> isEmpty(p.get("classify")) || !isFlag(p.get("state"))
                ? Reply.error(PlatformServer.MISSING_PARAMETER)
                : saved(row(server, "pushTips", "userId", userId, "classify", p.get("classify")), "state", p.get("state"))));
        // Whether the user receives alarms at all ("alarmReceive" {userId, state}; on without a row).
        server.register("GetAlarmReceiveState", p -> ofUser(server, p, userId -> {
            JsonObject row = find(server, "alarmReceive", "userId", userId);
            return Reply.ok(new JsonPrimitive(row == null ? "1" : text(row, "state")));
        }));
        server.register("SetAlarmReceiveState", p -> ofUser(server, p, userId -> !isFlag(p.get("state"))
                ? Reply.error(PlatformServer.MISSING_PARAMETER)
                : saved(row(server, "alarmReceive", "userId", userId), "state", p.get("state"))));
        // The user's balance for SMS and phone notifications ("alarmNotifyBalances"; nothing is 0).
        server.register("GetAlarmNotifyBalance", p -> ofUser(server, p, userId -> Reply.ok(balance(server, userId))));
        // The area alarm of one car of the login ("alarmAreas" {sim_id, regionName}): the region's
        // name, "" for none; saving "" switches it off.
        server.register("GetAlarmArea", p -> ofCar(server, p, car -> {
            JsonObject row = find(server, "alarmAreas", "sim_id", text(car, "sim_id"));
            return Reply.ok(new JsonPrimitive(row == null ? "" : text(row, "regionName")));
        }));
        server.register("SetAlarmArea", p -> ofCar(server, p, car -> p.get("regionName") == null
                ? Reply.error(PlatformServer.MISSING_PARAMETER)
                : saved(row(server, "alarmAreas", "sim_id", text(car, "sim_id")), "regionName", p.get("regionName"))));
        // SMS ("message") or phone ("telephone") notification of the user ("userNotify" {userId,
        // type, IsOpen, IsLowerOpen, TelephoneNumber, AcceptWarns}), with the notification balance.
        server.register("GetUserNotifyAlarmInfo", p -> ofUser(server, p, userId -> {
            if (!"message".equals(p.get("type")) && !"telephone".equals(p.get("type"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject row = find(server, "userNotify", "userId", userId, "type", p.get("type"));
            JsonObject data = row == null ? new JsonObject() : row.deepCopy();
            data.remove("userId");
            data.remove("type");
            data.addProperty("Balance", text(balance(server, userId), "Balance"));
            return Reply.ok(data);
        }));
        server.register("SetUserNotifyAlarmInfo", p -> ofUser(server, p, userId -> {
            if (!"message".equals(p.get("type")) && !"telephone".equals(p.get("type"))
                    || !isFlag(p.get("isOpen")) || !isFlag(p.get("isLowerOpen")) || p.get("telephone") == null) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject row = row(server, "userNotify", "userId", userId, "type", p.get("type"));
            row.addProperty("IsOpen", p.get("isOpen"));
            row.addProperty("IsLowerOpen", p.get("isLowerOpen"));
            row.addProperty("TelephoneNumber", p.get("telephone"));
            JsonArray warns = new JsonArray();
            for (String classify : p.getOrDefault("acceptWarns", "").split(",")) {
                if (!classify.isEmpty()) {
                    warns.add(classify);
                }
            }
            row.add("AcceptWarns", warns);
            return Reply.ok(new JsonArray());
        }));
    }

    private static Reply ofCar(PlatformServer server, Map<String, String> p, Function<JsonObject, Reply> method) {
        JsonObject car = server.carOf(p);
        return car == null ? Reply.error(PlatformServer.NOT_EXIST_MACID) : method.apply(car);
    }

    private static Reply ofUser(PlatformServer server, Map<String, String> p, Function<String, Reply> method) {
        return user(server, p) == null ? Reply.error(PlatformServer.USER_NOT_EXIST) : method.apply(p.get("userId"));
    }

    private static JsonObject user(PlatformServer server, Map<String, String> p) {
        String userId = p.get("userId");
        return server.find("users", u -> userId != null && userId.equals(text(u, "userId")));
    }

    /** The car's alarms that pass the test, newest first. */
    private static List<JsonObject> alarms(PlatformServer server, JsonObject car, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : server.table("alarms")) {
            JsonObject alarm = row.getAsJsonObject();
            if (text(car, "sim_id").equals(text(alarm, "sim_id")) && test.test(alarm)) {
                list.add(alarm);
            }
        }
        list.sort(Comparator.comparingLong(AlarmMethods::minutesAgo));
        return list;
    }

    private static Reply userAlarms(PlatformServer server, Map<String, String> p, Predicate<JsonObject> test,
                                    Comparator<JsonObject> order, String... keys) {
        List<JsonObject[]> found = new ArrayList<>();
        for (JsonElement car : server.carsOf(p)) {
            for (JsonObject alarm : alarms(server, car.getAsJsonObject(), test)) {
                found.add(new JsonObject[]{alarm, car.getAsJsonObject()});
            }
        }
        found.sort((a, b) -> order.compare(a[0], b[0]));
        JsonArray data = new JsonArray();
        for (JsonObject[] pair : found) {
            data.add(view(pair[0], pair[1], keys));
        }
        return Reply.ok(data);
    }

    /** Removes the car's alarms whose key (id or classify) is the request's. */
    private static Reply delete(PlatformServer server, Map<String, String> p, String key) {
        return ofCar(server, p, car -> {
            List<JsonObject> gone = alarms(server, car, a -> text(a, key).equals(p.get(key)));
            if (gone.isEmpty() && key.equals("id")) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            gone.forEach(server.table("alarms")::remove);
            return Reply.ok(new JsonArray());
        });
    }

    /** The alarm as a reply shows it: its own keys, its time, and its car's name, id and contact. */
    private static JsonObject view(JsonObject alarm, JsonObject car, String... keys) {
        JsonObject view = new JsonObject();
        for (String key : keys) {
            String value = key.equals("ptime") ? new SimpleDateFormat(PTIME).format(new Date(time(alarm)))
                    : key.equalsIgnoreCase("fullName") ? text(car, "user_name")
                    : key.equals("macid") ? text(car, "sim_id")
                    : key.startsWith("link") ? text(car, key) : null;
            if (value != null) {
                view.addProperty(key, value);
            } else if (alarm.has(key)) {
                view.add(key, alarm.get(key));
            }
        }
        return view;
    }

    private static long minutesAgo(JsonObject alarm) {
        return alarm.get("minutesAgo").getAsLong();
    }

    /** The alarm's time: minutesAgo before the current minute. */
    private static long time(JsonObject alarm) {
        long minute = 60_000L;
        return System.currentTimeMillis() / minute * minute - minutesAgo(alarm) * minute;
    }

    private static JsonObject balance(PlatformServer server, String userId) {
        JsonObject row = find(server, "alarmNotifyBalances", "userId", userId);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"Balance", "PhoneUnitPrice", "SMSUnitPrice", "ServicePrice"}) {
            data.addProperty(key, row == null ? "0" : text(row, key));
        }
        return data;
    }

    private static boolean isFlag(String value) {
        return "1".equals(value) || "0".equals(value);
    }

    /** The row of the table whose keys have the given values (key, value, ...), or null. */
    private static JsonObject find(PlatformServer server, String table, String... match) {
        return server.find(table, r -> {
            for (int i = 0; i < match.length; i += 2) {
                if (!match[i + 1].equals(text(r, match[i]))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** As find, adding the row when the table has none. */
    private static JsonObject row(PlatformServer server, String table, String... match) {
        JsonObject row = find(server, table, match);
        if (row == null) {
            row = new JsonObject();
            for (int i = 0; i < match.length; i += 2) {
                row.addProperty(match[i], match[i + 1]);
            }
            server.table(table).add(row);
        }
        return row;
    }

    private static Reply saved(JsonObject row, String key, String value) {
        row.addProperty(key, value);
        return Reply.ok(new JsonArray());
    }
}
