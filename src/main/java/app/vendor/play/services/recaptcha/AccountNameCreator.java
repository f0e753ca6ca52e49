package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AccountNameCreator implements  Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Stays null when field 1 is missing, unlike the other creators, which default to an empty
    // string.
    String str = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          str = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Throws if reading overran or stopped short of the object end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new AccountName(str);
  }

  @Override
  public Object[] newArray(int size) {
    return new AccountName[size];
  }
}
