// Stand-in for the Facebook SDK (com.facebook.android:facebook-share): the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the new post, or null when Facebook did not report one. */
        public String getPostId() {
            return postId;
        }
    }
}
