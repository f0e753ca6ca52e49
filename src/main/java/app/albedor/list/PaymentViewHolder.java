/*
 * Caches the views of one payment record row: its text fields and two layout containers. Each view
 * is found by id once in the constructor and kept in a final field that its getter returns.
 * Binding code can then fill a recycled row without calling findViewById again. The holder itself
 * sets no text, listeners or visibility; the adapter that uses it does all of that.
 */
package app.albedor.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cocos2dx.lua.R;

public final class PaymentViewHolder extends RecyclerView.ViewHolder {
  /**
   * contentParent and titleParent are layout containers rather than text, and their getters give
   * callers direct access to each group as a whole.
   */
  private final LinearLayout contentParent;

  private final TextView copy;

  private final TextView id;

  private final TextView name;

  private final TextView orderStatus;

  private final TextView payway;

  private final TextView price;

  private final TextView role;

  private final TextView server;

  private final TextView time;

  private final RelativeLayout titleParent;

  /**
   * Each cast assumes the inflated layout declares a TextView, LinearLayout or RelativeLayout
   * under that id. A different widget type throws ClassCastException here, and an id absent from
   * the layout leaves the field null because findViewById returns null.
   */
  public PaymentViewHolder(final View itemView) {
    super(itemView);
    TextView textView = (TextView) itemView.findViewById(R.id.albedor_pay_name);
    name = textView;
    TextView textView1 = (TextView) itemView.findViewById(R.id.albedor_pay_price);
    price = textView1;
    TextView textView2 = (TextView) itemView.findViewById(R.id.albedor_pay_time);
    time = textView2;
    TextView textView3 = (TextView) itemView.findViewById(R.id.albedor_pay_orderstatus);
    orderStatus = textView3;
    TextView textView4 = (TextView) itemView.findViewById(R.id.albedor_pay_server);
    server = textView4;
    TextView textView5 = (TextView) itemView.findViewById(R.id.albedor_pay_role);
    role = textView5;
    TextView textView6 = (TextView) itemView.findViewById(R.id.albedor_pay_payway);
    payway = textView6;
    TextView textView7 = (TextView) itemView.findViewById(R.id.albedor_pay_id);
    id = textView7;
    TextView textView8 = (TextView) itemView.findViewById(R.id.albedor_pay_copy);
    copy = textView8;
    LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.albedor_pay_content_parent);
    contentParent = linearLayout;
    RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.albedor_pay_title_parent);
    titleParent = relativeLayout;
  }

  public LinearLayout getContentParent() {
    return contentParent;
  }

  public TextView getCopy() {
    return copy;
  }

  public TextView getId() {
    return id;
  }

  public TextView getOrderStatus() {
    return orderStatus;
  }

  public TextView getName() {
    return name;
  }

  public TextView getPayway() {
    return payway;
  }

  public TextView getPrice() {
    return price;
  }

  public TextView getRole() {
    return role;
  }

  public TextView getServer() {
    return server;
  }

  public TextView getTime() {
    return time;
  }

  public RelativeLayout getTitleParent() {
    return titleParent;
  }
}
