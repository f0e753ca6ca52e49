package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenResponseCreator implements  Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Empty string, not null, when the parcel has no field 1.
    String token = "";
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          token = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Other ids are skipped so extra fields do not break reading.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new TokenResponse(token);
  }

  @Override
  public Object[] newArray(int size) {
    return new TokenResponse[size];
  }
}
