/*
 * Looks up the text labels, icon and plain view of one phone area row once by id and keeps them,
 * along with the row root, for an adapter to bind. Each getter returns the stored view. The holder
 * decides nothing about which views are shown; the binding code sets that.
 */
package app.albedor.list;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import org.cocos2dx.lua.R;

public final class PhoneAreaViewHolder extends RecyclerView.ViewHolder {
  private final TextView all;

  private final TextView code;

  private final View driver;

  private final AppCompatImageView icon;

  private final TextView name;

  /**
   * Same object as the inherited itemView; getRootView returns it for callers that attach
   * listeners to the whole row.
   */
  private View rootView;

  private final TextView recommended;

  public PhoneAreaViewHolder(final View itemView) {
    super(itemView);
    rootView = itemView;
    TextView textView = (TextView) itemView.findViewById(R.id.albedor_phonearea_recommended);
    recommended = textView;
    TextView textView1 = (TextView) itemView.findViewById(R.id.albedor_phonearea_all);
    all = textView1;
    TextView textView2 = (TextView) itemView.findViewById(R.id.albedor_phonearea_name);
    name = textView2;
    TextView textView3 = (TextView) itemView.findViewById(R.id.albedor_phonearea_code);
    code = textView3;
    // The cast requires the layout to declare an AppCompatImageView, or a subclass of it, under
    // this id. Otherwise the constructor throws ClassCastException.
    AppCompatImageView appCompatImageView = (AppCompatImageView) itemView.findViewById(R.id.albedor_phonearea_icon);
    icon = appCompatImageView;
    // Kept as a plain View because no text or image methods are used on it here.
    View view = itemView.findViewById(R.id.albedor_phonearea_driver);
    driver = view;
  }

  public TextView getAll() {
    return all;
  }

  public TextView getCode() {
    return code;
  }

  public View getDriver() {
    return driver;
  }

  public AppCompatImageView getIcon() {
    return icon;
  }

  public final View getRootView() {
    return rootView;
  }

  public TextView getName() {
    return name;
  }

  public TextView getRecommended() {
    return recommended;
  }
}
