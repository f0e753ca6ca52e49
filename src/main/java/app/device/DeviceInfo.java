/*
 * Resolves device and user parameters by key and keeps a user id that persists across launches.
 * The outer class holds two process-wide statics, the ad id and an override map, and forwards its
 * static calls to the nested Companion, which does the work. getParam answers a fixed set of keys
 * from network info, Adjust attribution or the ad id, then checks the override map, then looks for
 * an app string or integer resource with the key as its name. getUserId tries MMKV, a
 * SharedPreferences file, a legacy preferences file, the ad id, the Android id and finally a
 * generated id, and saves whatever it picks to MMKV so that later calls return it at the first
 * step.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;

import com.tencent.mmkv.MMKV;

import app.dialog.AlbeDorBridge;
import app.dialog.NetworkInfoUtil;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

import app.async.StringUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sdk.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceInfo {
   public static final app.device.DeviceInfo.Companion Companion = new app.device.DeviceInfo.Companion((DefaultConstructorMarker)null);
   /**
    * Insertion-ordered. putOverride replaces any earlier value for the same key. getParam reads
    * this map only for keys that fall through its fixed switch.
    */
   private static final Map<String, String> overrides = new LinkedHashMap<>();
   /**
    * Starts empty, so until setAdId is called getParam("adid") returns "" and getUserId skips the
    * ad id and goes on to the Android id.
    */
   private static String adId = "";

   public static final String getAdId() {
      return adId;
   }

   /**
    * Returns the live map, not a copy, so a caller that changes it changes what getParam sees.
    */
   public static final Map getOverrides() {
      return overrides;
   }

   public static final void setAdId(String value) {
      adId = value;
   }

   // The Companion's lookups as statics, for Kotlin callers.
   public static final String getParam(String key) {
      return Companion.getParam(key);
   }

   public static final void putOverride(String key, String value) {
      Companion.putOverride(key, value);
   }

   public static final String getUserId(Context context) {
      return Companion.getUserId(context);
   }

   public static final String getAndroidId(Context context) {
      return Companion.getAndroidId(context);
   }

   /**
    * Holds no state of its own. Every method reads or writes the outer class's static adId and
    * overrides.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * getUserId uses this check to treat a stored or candidate id as absent, just like an empty
       * string.
       */
      private static final boolean isSentinel(String value) {
         return StringUtils.INSTANCE.isSentinel(value, 0);
      }

      /**
       * Builds the legacy preferences file name by casting each int in the resource array to a
       * char, then reads the same user-name key as the other stores. A missing resource or any
       * other exception is printed and gives "".
       */
      private final String readLegacyUserName(Context context) {
         try {
            // the legacy preferences file name is stored as character codes
            int[] fileNameChars = context.getResources().getIntArray(R.array.old_device_file_name);
            Intrinsics.checkNotNullExpressionValue(fileNameChars, "context.resources.getIntArray(com.damo.sdk.R.array.old_device_file_name)");
            // Only an array with exactly five entries is used; any other length skips to the empty
            // result.
            if (fileNameChars.length == 5) {
               StringBuilder oldDeviceFileName = new StringBuilder();
               int length = fileNameChars.length;

               for(int index = 0; index < length; ++index) {
                  oldDeviceFileName.append((char)fileNameChars[index]);
               }

               // Mode 0 is MODE_PRIVATE. The application context is used so that the same file is
               // opened whichever context is passed in.
               SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(oldDeviceFileName.toString(), 0);
               Intrinsics.checkNotNullExpressionValue(preferences, "context.applicationContext.getSharedPreferences(oldDeviceFileName.toString(), MODE_PRIVATE)");
               return preferences.getString("notRegistUserName", "");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return "";
      }

      /**
       * Reads the current SDK preferences file. A null or empty stored value comes back as "", so
       * callers only have to check length.
       */
      private final String readStoredUserName(Context context) {
         String userName = context.getSharedPreferences("sdk_shared_preferences", 0).getString("notRegistUserName", "");
         return userName != null && userName.length() > 0 ? userName : "";
      }

      // Known keys come from network or attribution info; others from overrides, then app string/integer resources.
      public final String getParam(String key) {
         Intrinsics.checkNotNullParameter(key, "key");
         // An empty key returns "" before the switch, the override map or any resource lookup.
         if (key.length() == 0) {
            return "";
         } else {
            switch(key) {
            case "client_ip":
               return NetworkInfoUtil.Companion.getLocalIpAddress();
            // Each attribution key returns "" when Adjust.getAttribution() is null or its field is null.
            case "adgroup": {
               AdjustAttribution adInfo = Adjust.getAttribution();
               if (adInfo != null && adInfo.adgroup != null) {
                  return adInfo.adgroup;
               }

               return "";
            }
            case "campaign": {
               AdjustAttribution adInfo = Adjust.getAttribution();
               if (adInfo != null && adInfo.campaign != null) {
                  return adInfo.campaign;
               }

               return "";
            }
            case "adid":
               return this.getAdId();
            case "network_operator":
               return NetworkInfoUtil.Companion.getNetworkOperator2();
            case "network_environment":
               return NetworkInfoUtil.Companion.getNetworkTypeName();
            case "creative": {
               AdjustAttribution adInfo = Adjust.getAttribution();
               if (adInfo != null && adInfo.creative != null) {
                  return adInfo.creative;
               }

               return "";
            }
            case "network": {
               AdjustAttribution adInfo = Adjust.getAttribution();
               if (adInfo != null && adInfo.network != null) {
                  return adInfo.network;
               }

               return "";
            }
            default:
               break;
            }

            // An override that is present but empty returns "" and does not fall back to
            // resources, so an empty override hides a resource of the same name.
            if (DeviceInfo.getOverrides().containsKey(key)) {
               String override = (String)DeviceInfo.getOverrides().get(key);
               // putOverride rejects null values, but a null put directly into the map returned by
               // getOverrides would throw here.
               Intrinsics.checkNotNull(override);
               if (override.length() != 0) {
                  return override;
               }

               return "";
            } else {
               String value;
               try {
                  AlbeDorBridge bridge = AlbeDorBridge.instance;
                  // getIdentifier returns 0 when there is no string resource with this name, and
                  // getString(0) then throws NotFoundException, which sends control to the integer
                  // lookup. Example: if the only resource named "retry_limit" is an integer with
                  // value 3, the string lookup throws, the integer id is found and "3" is
                  // returned.
                  value = bridge.getApplication().getString(bridge.getApplication().getResources().getIdentifier(key, "string", bridge.getApplication().getPackageName()));
                  Intrinsics.checkNotNullExpressionValue(value, "AlbeDorBridge.application.getString(\n                    AlbeDorBridge.application.resources.getIdentifier(\n                        key,\n                        \"string\",\n                        AlbeDorBridge.application.packageName\n                    )\n                )");
               } catch (Resources.NotFoundException e) {
                  try {
                     AlbeDorBridge bridge = AlbeDorBridge.instance;
                     int identifier = bridge.getApplication().getResources().getIdentifier(key, "integer", bridge.getApplication().getPackageName());
                     // Zero means no integer resource with this name either, so the key resolves
                     // to "".
                     if (identifier == 0) {
                        return "";
                     }

                     value = String.valueOf(bridge.getApplication().getResources().getInteger(identifier));
                  } catch (Resources.NotFoundException e1) {
                     return "";
                  }
               } catch (Exception e) {
                  return "";
               }

               return value;
            }
         }
      }

      public final String getAdId() {
         return DeviceInfo.getAdId();
      }

      public final String getAndroidId(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         // A null result fails the not-null check below with an exception instead of returning
         // null.
         String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
         Intrinsics.checkNotNullExpressionValue(androidId, "getString(context.contentResolver, Settings.Secure.ANDROID_ID)");
         return androidId;
      }

      public final String getUserId(Context context) {
         Intrinsics.checkNotNullParameter(context, "context");
         MMKV mmkv = MMKV.defaultMMKV();
         String userName = mmkv.decodeString("notRegistUserName", "");
         // A non-null, non-empty MMKV value that isStentinel does not flag is returned as is, with
         // no write.
         if (userName == null || userName.length() <= 0 || isSentinel(userName)) {
            // Second source: the SDK preferences file. readStoredUserName never returns null, so
            // only the length and sentinel checks are needed.
            userName = this.readStoredUserName(context);
            if (userName.length() <= 0 || isSentinel(userName)) {
               userName = this.readLegacyUserName(context);
               if (userName == null || userName.length() <= 0 || isSentinel(userName)) {
                  // fall back to the ad id, then the Android id, then a generated id
                  String candidate = this.getAdId();

                  // Takes the ad id first. If it is empty or a sentinel, the Android id replaces
                  // it.
                  userName = candidate;
                  if (candidate.length() == 0 || isSentinel(candidate)) {
                     userName = this.getAndroidId(context);
                  }

                  // Clears the chosen ad id or Android id to "" if it is a sentinel, so that the
                  // generated id below takes over.
                  String result = userName;
                  if (userName.length() > 0) {
                     result = userName;
                     if (isSentinel(userName)) {
                        result = "";
                     }
                  }

                  userName = result;
                  // Example: if both the ad id and the Android id are unusable, the result is
                  // "SDK_ANDROID_" followed by the current System.nanoTime() value.
                  if (result.length() == 0) {
                     StringBuilder generated = new StringBuilder();
                     generated.append("SDK_ANDROID_");
                     generated.append(System.nanoTime());
                     userName = generated.toString();
                  }

                  // Saving the chosen id means the next call finds it in MMKV and returns it
                  // without running this chain again.
                  MMKV.defaultMMKV().encode("notRegistUserName", userName);
                  return userName;
               }
            }

            // A value found in either preferences file is copied into MMKV, so later calls stop at
            // the first source.
            MMKV.defaultMMKV().encode("notRegistUserName", userName);
            return userName;
         } else {
            return userName;
         }
      }

      /**
       * Both arguments must be non-null. A second call with the same key replaces the earlier
       * value.
       */
      public final void putOverride(String key, String value) {
         Intrinsics.checkNotNullParameter(key, "key");
         Intrinsics.checkNotNullParameter(value, "value");
         DeviceInfo.getOverrides().put(key, value);
      }

      public final void setAdId(String value) {
         Intrinsics.checkNotNullParameter(value, "<set-?>");
         DeviceInfo.setAdId(value);
      }
   }
}
