package app.vendor.play.services.recaptcha;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TokenResponse extends AbstractSafeParcelable {
  public static final Parcelable.Creator<TokenResponse> CREATOR = new TokenResponseCreator();

  private final String token;

  /**
   * Token may be null here; a parcel read without field 1 yields an empty string.
   */
  public TokenResponse(String token) {
    this.token = token;
  }

  public String getToken() {
    return this.token;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int pos = SafeParcelWriter.beginObjectHeader(parcel);
    // Field id 1 matches TokenResponseCreator.
    SafeParcelWriter.writeString(parcel, 1, getToken(), false);
    SafeParcelWriter.finishObjectHeader(parcel, pos);
  }
}
