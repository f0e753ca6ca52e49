/*
 * Mutable share request for one SharePlatform; text, image path and URL start as "" and are filled
 * through setters. Equality and hash code use only the platform, so two contents for the same
 * platform with different text are equal and collide as set or map keys.
 */
package games.damo.albedor.entities;

import kotlin.jvm.internal.Intrinsics;

public final class ShareContent {
    private SharePlatform platform;
    private String text;
    private String imagePath;
    private String url;

    public ShareContent(SharePlatform sharePlatform) {
        this.platform = sharePlatform;
        this.text = "";
        this.imagePath = "";
        this.url = "";
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final SharePlatform getPlatform() {
        return this.platform;
    }

    public final String getText() {
        return this.text;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setImagePath(String str) {
        this.imagePath = str;
    }

    public final void setUrl(String str) {
        this.url = str;
    }

    public final void setText(String str) {
        this.text = str;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ShareContent) && Intrinsics.areEqual(this.platform, ((ShareContent) other).platform);
    }

    @Override
    public int hashCode() {
        SharePlatform platform = this.platform;
        return platform != null ? platform.hashCode() : 0;
    }

    @Override
    public String toString() {
        // getLabel is called on platform, so a null platform throws NullPointerException here,
        // while equals and hashCode accept null. Field values are inserted without escaping.
        return "{\"platform\":\"" + this.platform.getLabel() + "\",\"text\":\"" + this.text + "\",\"imagePath\":\"" + this.imagePath + "\",\"url\":\"" + this.url + "\",}";
    }
}
