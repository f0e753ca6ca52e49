/*
 * Value holder for one video history entry: name, an optional thumbnail Bitmap and its path,
 * duration, size, time and file path. Every field except the Bitmap is a String. equals, hashCode
 * and toString all cover all seven fields, so two entries are equal only when every field matches.
 * The Bitmap is compared through its own equals.
 */
package app.device;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class VideoHistory {
   private Bitmap bitmap;
   private final String bitmapPath;
   private String duration;
   private final String name;
   private final String path;
   private final String size;
   private final String time;

   /**
    * name, size, time and path must be non-null. bitmap, duration and bitmapPath may be null, and
    * equals and hashCode allow for that.
    */
   public VideoHistory(String name, Bitmap bitmap, String duration, String size, String time, String path, String bitmapPath) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(size, "size");
      Intrinsics.checkNotNullParameter(time, "time");
      Intrinsics.checkNotNullParameter(path, "path");
      this.name = name;
      this.bitmap = bitmap;
      this.duration = duration;
      this.size = size;
      this.time = time;
      this.path = path;
      this.bitmapPath = bitmapPath;
   }

   public final Bitmap getBitmap() {
      return this.bitmap;
   }

   public final String getBitmapPath() {
      return this.bitmapPath;
   }

   public final String getDuration() {
      return this.duration;
   }

   public final String getPath() {
      return this.path;
   }

   public final String getSize() {
      return this.size;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof VideoHistory)) {
         return false;
      } else {
         VideoHistory history = (VideoHistory)other;
         // Intrinsics.areEqual is null-tolerant: two nulls are equal, and a null never equals a
         // non-null value.
         if (!Intrinsics.areEqual(this.name, history.name)) {
            return false;
         } else if (!Intrinsics.areEqual(this.bitmap, history.bitmap)) {
            return false;
         } else if (!Intrinsics.areEqual(this.duration, history.duration)) {
            return false;
         } else if (!Intrinsics.areEqual(this.size, history.size)) {
            return false;
         } else if (!Intrinsics.areEqual(this.time, history.time)) {
            return false;
         } else if (!Intrinsics.areEqual(this.path, history.path)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.bitmapPath, history.bitmapPath);
         }
      }
   }

   public final String getTime() {
      return this.time;
   }

   @Override
   public int hashCode() {
      // Each field is folded in as result * 31 + hash, in declaration order. Each nullable field
      // that is null adds 0, which keeps hashCode consistent with equals for null fields.
      int result = this.name.hashCode();
      Bitmap bitmap = this.bitmap;
      result = (result * 31 + (bitmap == null ? 0 : bitmap.hashCode())) * 31;
      String duration = this.duration;
      result = (((result + (duration == null ? 0 : duration.hashCode())) * 31 + this.size.hashCode()) * 31 + this.time.hashCode()) * 31 + this.path.hashCode();
      String bitmapPath = this.bitmapPath;
      return result * 31 + (bitmapPath != null ? bitmapPath.hashCode() : 0);
   }

   @Override
   public String toString() {
      // Prints every field, including the Bitmap's own toString, so the output can be long and may
      // include file paths.
      return "VideoHistory(name=" + this.name + ", bitmap=" + this.bitmap + ", duration=" + this.duration + ", size=" + this.size + ", time=" + this.time + ", path=" + this.path + ", bitmapPath=" + this.bitmapPath + ')';
   }
}
