/*
 * Part of the platform stand-in (see PlatformServer): the voice and text messages exchanged with a
 * device ("multimediaRecords" rows, InfoType "0" voice, else text) and their voice files. Every voice
 * file is answered with files/voice.wav, a one-second silent placeholder.
 */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class VoiceMethods {

    /** Records in one answer. */
    static final int PAGE = 3;

    private VoiceMethods() {
    }

    static void register(PlatformServer server) {
        // The records of one car of the login (target) added after maxTime, the oldest first, a
        // page at a time: the next request sends the last time it has.
        server.register("GetMultimediaRecords", p -> {
            String target = p.get("target");
            boolean own = false;
            for (JsonElement car : server.carsOf(p)) {
                own |= text(car.getAsJsonObject(), "sim_id").equals(target);
            }
            if (!own) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            long maxTime;
            try {
                maxTime = Long.parseLong(p.get("maxTime"));
            } catch (RuntimeException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : server.table("multimediaRecords")) {
                JsonObject record = row.getAsJsonObject();
                if (target.equals(text(record, "Target")) && record.get("Addtime").getAsLong() > maxTime) {
                    rows.add(record);
                }
            }
            rows.sort(Comparator.comparingLong(r -> r.get("Addtime").getAsLong()));
            JsonArray data = new JsonArray();
            rows.stream().limit(PAGE).forEach(data::add);
            return Reply.ok(data);
        });
        // The sound of a voice record, named by its Content.
        server.register("DownVoice", p -> server.find("multimediaRecords",
                r -> "0".equals(text(r, "InfoType")) && text(r, "Content").equals(p.get("FileName"))) == null
                ? Reply.error(PlatformServer.MISSING_PARAMETER) : Reply.raw(server.file("voice.wav")));
    }
}
