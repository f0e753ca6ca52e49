/*
 * Enumerates login choices. ALL, EMAIL and PHONE pass fixed strings; the other ten take theirs
 * from the matching LoginPlatform constant's getPlatformName(), so LoginPlatform is initialized
 * first. The constructor does not store the string.
 */
package games.damo.albedor.entities;

public enum LoginType {
    ALL("all"),
    EMAIL("email"),
    PHONE("phone"),
    FACEBOOK(LoginPlatform.FACEBOOK.getPlatformName()),
    APPLE(LoginPlatform.APPLE.getPlatformName()),
    GOOGLE(LoginPlatform.GOOGLE.getPlatformName()),
    LINE(LoginPlatform.LINE.getPlatformName()),
    GAME_CENTER(LoginPlatform.GAME_CENTER.getPlatformName()),
    TWITTER(LoginPlatform.TWITTER.getPlatformName()),
    WECHAT(LoginPlatform.WECHAT.getPlatformName()),
    TENCENT(LoginPlatform.TENCENT.getPlatformName()),
    VK(LoginPlatform.VK.getPlatformName()),
    QOOAPP(LoginPlatform.QOOAPP.getPlatformName());

    private LoginType(String value) {
    }
}
