/*
 * Immutable pair of a brand logo and a title, both fixed at construction.
 */
package games.damo.albedor.entities;

public final class BrandInfo {
    private final String logo;
    private final String title;

    public BrandInfo(String logo, String title) {
        this.logo = logo;
        this.title = title;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final String getTitle() {
        return this.title;
    }
}
