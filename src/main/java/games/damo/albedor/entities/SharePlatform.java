/*
 * Platforms that content can be shared to. Each label reuses the matching Platform label, except
 * INSTAGRAM, whose label is the literal "Instagram".
 */
package games.damo.albedor.entities;

public enum SharePlatform {
    FACEBOOK(Platform.FACEBOOK.getLabel()),
    INSTAGRAM("Instagram"),
    LINE(Platform.LINE.getLabel()),
    VK(Platform.VK.getLabel()),
    TWITTER(Platform.TWITTER.getLabel()),
    TIKTOK(Platform.TIKTOK.getLabel());
    
    private final String label;

    private SharePlatform(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
