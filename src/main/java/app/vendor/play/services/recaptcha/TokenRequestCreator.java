package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class TokenRequestCreator implements  Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Fields absent from the parcel keep these defaults: an empty scopes list and empty strings.
    ArrayList<String> scopes = new ArrayList<>();
    String packageName = "";
    String accountName = "";
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          packageName = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          accountName = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          scopes = SafeParcelReader.createStringList(parcel, header);
          break;
        default:
          // Skipping unknown ids lets the parcel carry fields this reader ignores.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Checks that reading ended exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new TokenRequest(packageName, accountName, scopes);
  }

  @Override
  public Object[] newArray(int size) {
    return new TokenRequest[size];
  }
}
