// Stand-in for the Facebook SDK (com.facebook.android:facebook-share): photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = builder.photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    /** A photo whose file could not be decoded has no bitmap, and does not count. */
    @Override
    public boolean hasContent() {
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() != null) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            this.photos.addAll(photos);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
