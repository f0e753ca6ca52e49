/*
 * Parcelable value type for a user with an id, first and last name, a photo string and a
 * deactivated flag. It can be built with defaults, from a Parcel, or from a JSON object through
 * CREATOR.fromJson. writeToParcel writes the id, the three strings and then the flag as one byte.
 * The Parcel constructor reads them back in the same order, so the two methods must change
 * together. equals and hashCode cover all five fields.
 */
package app.device;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class VkUser implements Parcelable {
   /**
    * The field has to be a public static named CREATOR for Android to unparcel the type. Here it
    * also carries the JSON factory.
    */
   public static final app.device.VkUser.ParcelCreator CREATOR = new app.device.VkUser.ParcelCreator((DefaultConstructorMarker)null);
   private final boolean deactivated;
   private final String firstName;
   private final int id;
   private final String lastName;
   private final String photo;

   public VkUser() {
      // Mask 31 sets all five bits, so every field takes its default: 0, "", "", "", false.
      this(0, (String)null, (String)null, (String)null, false, 31, (DefaultConstructorMarker)null);
   }

   public VkUser(int id, String firstName, String lastName, String photo, boolean deactivated) {
      Intrinsics.checkNotNullParameter(firstName, "firstName");
      Intrinsics.checkNotNullParameter(lastName, "lastName");
      Intrinsics.checkNotNullParameter(photo, "photo");
      this.id = id;
      this.firstName = firstName;
      this.lastName = lastName;
      this.photo = photo;
      this.deactivated = deactivated;
   }

   /**
    * Each mask bit chooses the default for one parameter: 1 id, 2 first name, 4 last name, 8
    * photo, 16 deactivated. Example: mask 6 keeps the given id, photo and flag but sets both names
    * to "".
    */
   public VkUser(int id, String firstName, String lastName, String photo, boolean deactivated, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 0 : id,
            (mask & 2) != 0 ? "" : firstName,
            (mask & 4) != 0 ? "" : lastName,
            (mask & 8) != 0 ? "" : photo,
            (mask & 16) != 0 ? false : deactivated);
   }

   public VkUser(Parcel parcel) {
      // Java evaluates these arguments left to right, which matches the order writeToParcel uses:
      // int, three strings, byte.
      this(readId(parcel), readRequiredString(parcel), readRequiredString(parcel), readRequiredString(parcel), parcel.readByte() != 0);
   }

   // checks the parcel before the first read, since nothing may run ahead of this(...)
   private static int readId(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return parcel.readInt();
   }

   /**
    * A null string in the parcel fails the check with an exception instead of producing a user
    * with a null name or photo.
    */
   private static String readRequiredString(Parcel parcel) {
      String value = parcel.readString();
      Intrinsics.checkNotNull(value);
      return value;
   }

   public final String getFirstName() {
      return this.firstName;
   }

   public final String getLastName() {
      return this.lastName;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof VkUser)) {
         return false;
      } else {
         VkUser user = (VkUser)other;
         if (this.id != user.id) {
            return false;
         } else if (!Intrinsics.areEqual(this.firstName, user.firstName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.lastName, user.lastName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.photo, user.photo)) {
            return false;
         } else {
            return this.deactivated == user.deactivated;
         }
      }
   }

   @Override
   public int hashCode() {
      // The flag adds 1 or 0 as the last term of the 31-multiplier chain.
      int deactivatedHash = this.deactivated ? 1 : 0;
      return (((this.id * 31 + this.firstName.hashCode()) * 31 + this.lastName.hashCode()) * 31 + this.photo.hashCode()) * 31 + deactivatedHash;
   }

   @Override
   public String toString() {
      return "VKUser(id=" + this.id + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", photo=" + this.photo + ", deactivated=" + this.deactivated + ')';
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      parcel.writeInt(this.id);
      parcel.writeString(this.firstName);
      parcel.writeString(this.lastName);
      parcel.writeString(this.photo);
      // One byte, 1 or 0. The Parcel constructor turns any non-zero byte back into true.
      parcel.writeByte(this.deactivated ? (byte)1 : (byte)0);
   }

   public static final class ParcelCreator implements Parcelable.Creator<VkUser> {
      private ParcelCreator() {
      }

      public ParcelCreator(DefaultConstructorMarker marker) {
         this();
      }

      @Override
      public VkUser createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         return new VkUser(parcel);
      }

      public final VkUser fromJson(JSONObject json) {
         Intrinsics.checkNotNullParameter(json, "json");
         // Missing keys take their defaults: 0 for id, "" for the three strings, false for
         // deactivated. The photo comes from the "photo_200" key.
         int id = json.optInt("id", 0);
         String firstName = json.optString("first_name", "");
         Intrinsics.checkNotNullExpressionValue(firstName, "json.optString(\"first_name\", \"\")");
         String lastName = json.optString("last_name", "");
         Intrinsics.checkNotNullExpressionValue(lastName, "json.optString(\"last_name\", \"\")");
         String photo = json.optString("photo_200", "");
         Intrinsics.checkNotNullExpressionValue(photo, "json.optString(\"photo_200\", \"\")");
         boolean deactivated = json.optBoolean("deactivated", false);
         return new VkUser(id, firstName, lastName, photo, deactivated);
      }

      @Override
      public VkUser[] newArray(int size) {
         // Android uses this to allocate arrays when unparcelling lists; the slots start null.
         return new VkUser[size];
      }
   }
}
