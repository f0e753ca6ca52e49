/*
 * Builds the ClientInfo object that SdkSession caches behind its lazy clientInfo delegate. Each
 * field is filled from SdkSession's ConfigValues lookups, the OS name, the session language code
 * and a fixed string literal. Because the delegate calls invoke() only once, these values stay as
 * they were at first access.
 */
package app.config;

import app.util.DeviceUtils;

import games.damo.albedor.entities.ClientInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClientInfoFactory extends Lambda<ClientInfo> implements Function0<ClientInfo> {
    public static final ClientInfoFactory INSTANCE = new ClientInfoFactory();

    ClientInfoFactory() {
        super(0);
    }

    @Override
    public final ClientInfo invoke() {
        SdkSession session = SdkSession.INSTANCE;
        // A config key that is missing from the store, or read before an engine is set, arrives
        // here as an empty string rather than null. Of these fields, only language, adid and idfa
        // are refreshed later, by SdkSession.prepareClient.
        return new ClientInfo(session.getConfigValues().getConfigValue("game_code"), session.getConfigValues().getConfigValue("store_code"), session.getConfigValues().getConfigValue("deviceId"), session.getConfigValues().getConfigValue("package_name"), "7.13.4", DeviceUtils.Platform().getOsName(), session.getConfigValues().getConfigValue("osVersion"), session.getConfigValues().getConfigValue("idfa"), session.getConfigValues().getConfigValue("idfv"), session.getConfigValues().getConfigValue("device_model"), session.getConfigValues().getConfigValue("device_brand"), session.getConfigValues().getConfigValue("client_version"), session.getConfigValues().getConfigValue("client_build_version"), session.getLanguage().getCode(), session.getConfigValues().getConfigValue("jailBreak"), session.getConfigValues().getConfigValue("adid"), session.getConfigValues().getConfigValue("androidId"));
    }
}
