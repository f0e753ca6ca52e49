package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public class TokenRequest extends AbstractSafeParcelable {
  public static final Parcelable.Creator<TokenRequest> CREATOR = new TokenRequestCreator();

  private final String packageName;

  private final String accountName;

  /**
   * May be null when built directly; the creator supplies an empty list when field 3 is absent.
   */
  private final List<String> scopes;

  /**
   * Stores the list reference as given; getScopes returns that same list.
   */
  public TokenRequest(String packageName, String accountName,
      List<String> scopes) {
    this.packageName = packageName;
    this.accountName = accountName;
    this.scopes = scopes;
  }

  public String getAccountName() {
    return this.accountName;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public List<String> getScopes() {
    return this.scopes;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Ids are 1 package, 2 account, 3 scopes; TokenRequestCreator reads the same ids.
    int pos = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, getPackageName(), false);
    SafeParcelWriter.writeString(parcel, 2, getAccountName(), false);
    SafeParcelWriter.writeStringList(parcel, 3, getScopes(), false);
    SafeParcelWriter.finishObjectHeader(parcel, pos);
  }
}
