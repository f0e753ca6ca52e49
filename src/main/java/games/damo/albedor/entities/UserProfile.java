package games.damo.albedor.entities;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * One account of the device's login history (/device/{id}/history-accounts). A uuid of "0" marks
 * the extra row that offers a new account.
 */
public final class UserProfile {
    private String uuid = "";
    private String nickname = "";
    private Platform platform = Platform.DEVICE;
    private String playerId = "";

    public UserProfile() {
    }

    // Absent or non-text keys keep "" and an unknown platform gives DEVICE.
    public UserProfile(JsonElement element) {
        JsonObject item = JsonElementKt.getJsonObject(element);
        uuid = text(item, "uuid");
        nickname = text(item, "nickname");
        platform = Platform.Companion.parse(text(item, "platform"), Platform.DEVICE);
        playerId = text(item, "player_id");
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        String text = value instanceof JsonPrimitive ? JsonElementKt.getContentOrNull((JsonPrimitive) value) : null;
        return text != null ? text : "";
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getPlayerId() {
        return playerId;
    }
}
