package app.vendor.play.services.recaptcha;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ClientInfo extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ClientInfo> CREATOR = new ClientInfoCreator();

  private final AccountName account;

  private final String name;

  private final Bundle extras;

  private final String tag;

  /**
   * Takes account, name and extras from info and replaces only the tag; the same Bundle object is
   * shared.
   */
  public ClientInfo(ClientInfo info, String tag) {
    this(info.getAccount(), info.getName(), info.getExtras(), tag);
  }

  ClientInfo(AccountName account,
      String name,
      Bundle extras,
      String tag) {
    this.account = account;
    this.name = name;
    this.extras = extras;
    this.tag = tag;
  }

  /**
   * The argument becomes the name, not the tag; account is "other" and tag empty.
   */
  public ClientInfo(String tag) {
    this(new AccountName("other"), tag, new Bundle(), "");
  }

  public AccountName getAccount() {
    return this.account;
  }

  public String getName() {
    return name;
  }

  public String getTag() {
    return tag;
  }

  public Bundle getExtras() {
    return extras;
  }

  @Override
  public String toString() {
    // Shows the name only for the placeholder "other" account with a non-empty name; otherwise the
    // account name.
    if ("other".equals(this.account.name) && !this.name.isEmpty()) {
      return this.name;
    }
    return this.account.name;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Field ids 1 to 4 must match the cases in ClientInfoCreator.
    int pos = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeParcelable(parcel, 1, getAccount(), flags, false);
    SafeParcelWriter.writeString(parcel, 2, getName(), false);
    SafeParcelWriter.writeBundle(parcel, 3, getExtras(), false);
    SafeParcelWriter.writeString(parcel, 4, getTag(), false);
    SafeParcelWriter.finishObjectHeader(parcel, pos);
  }
}
