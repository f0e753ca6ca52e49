package app.vendor.play.services.recaptcha;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ClientInfoCreator implements  Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel parcel) {
    // These defaults apply to any field absent from the parcel: account "other", empty name,
    // bundle and tag.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    AccountName account = new AccountName("other");
    Bundle bundle = new Bundle();

    String name = "";
    String tag = "";
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          account = SafeParcelReader.createParcelable(parcel, header, AccountName.CREATOR);
          break;
        case 2:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          bundle = SafeParcelReader.createBundle(parcel, header);
          break;
        case 4:
          tag = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Unknown ids are skipped so writers with extra fields still parse.
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Fails if the read position did not land exactly on the object end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ClientInfo(account, name, bundle, tag);
  }

  @Override
  public Object[] newArray(int size) {
    return new ClientInfo[size];
  }
}
