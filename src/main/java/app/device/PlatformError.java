/*
 * Serializable error record that ties a Platform to a numeric code and a message. Detail, hint and
 * suggestion can be set after construction. Platform and code have no setters, so they are fixed
 * once the object is built. The message, hint and suggestion setters reject null; setDetail stores
 * whatever it is given.
 */
package app.device;

import games.damo.albedor.entities.Platform;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class PlatformError implements Serializable {
   private int code;
   private String detail;
   private String hint;
   private String message;
   private Platform platform;
   private String suggestion;

   /**
    * Platform and message must be non-null. The three optional texts start as empty strings, not
    * null.
    */
   public PlatformError(Platform platform, int code, String message) {
      Intrinsics.checkNotNullParameter(platform, "platform");
      Intrinsics.checkNotNullParameter(message, "message");
      this.platform = platform;
      this.code = code;
      this.message = message;
      this.detail = "";
      this.hint = "";
      this.suggestion = "";
   }

   public final String getDetail() {
      return this.detail;
   }

   public final String getMessage() {
      return this.message;
   }

   public final String getHint() {
      return this.hint;
   }

   public final Platform getPlatform() {
      return this.platform;
   }

   public final String getSuggestion() {
      return this.suggestion;
   }

   public final int getCode() {
      return this.code;
   }

   public final void setDetail(String detail) {
      this.detail = detail;
   }

   public final void setMessage(String message) {
      Intrinsics.checkNotNullParameter(message, "<set-?>");
      this.message = message;
   }

   public final void setHint(String hint) {
      Intrinsics.checkNotNullParameter(hint, "<set-?>");
      this.hint = hint;
   }

   public final void setSuggestion(String suggestion) {
      Intrinsics.checkNotNullParameter(suggestion, "<set-?>");
      this.suggestion = suggestion;
   }
}
