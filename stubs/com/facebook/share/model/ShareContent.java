// Stand-in for the Facebook SDK (com.facebook.android:facebook-share): what a share dialog posts.
package com.facebook.share.model;

public abstract class ShareContent<P extends ShareContent<P, E>, E> {
    /** True when there is something to post. */
    public abstract boolean hasContent();
}
