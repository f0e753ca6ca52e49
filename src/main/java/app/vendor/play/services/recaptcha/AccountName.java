package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountName extends AbstractSafeParcelable {
  public static final Parcelable.Creator<AccountName> CREATOR = new AccountNameCreator();

  /**
   * Package-private and mutable; ClientInfo.toString reads it directly.
   */
  String name;

  public AccountName(String name) {
    this.name = name;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int pos = SafeParcelWriter.beginObjectHeader(parcel);
    // Field id 1 is read back by AccountNameCreator.
    SafeParcelWriter.writeString(parcel, 1, this.name, false);
    SafeParcelWriter.finishObjectHeader(parcel, pos);
  }
}
