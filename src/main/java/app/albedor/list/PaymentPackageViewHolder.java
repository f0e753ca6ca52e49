/*
 * Holds the logo image and name text of one payment channel row, found once by id when the row is
 * created, so PaymentAdapter can rebind them without searching the view tree again. getItemView
 * returns the row root, which carries the click listener.
 */
package app.albedor.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cocos2dx.lua.R;

public final class PaymentPackageViewHolder extends RecyclerView.ViewHolder {
  private final ImageView image;

  private View rootView;

  private final TextView title;

  public PaymentPackageViewHolder(final View itemView) {
    super(itemView);
    rootView = itemView;
    ImageView imageView = (ImageView) itemView.findViewById(R.id.albedor_payment_package_logo);
    image = imageView;
    TextView textView = (TextView) itemView.findViewById(R.id.albedor_payment_package_name);
    title = textView;
  }

  public ImageView getImage() {
    return image;
  }

  public TextView getTitle() {
    return title;
  }

  public View getItemView() {
    return rootView;
  }
}
