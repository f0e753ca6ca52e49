/*
 * Feeds a list of PayChannel entries into a RecyclerView, one row per channel, each showing a logo
 * and a title. onCreateViewHolder inflates the row layout from the activity, applies ThemeTinter
 * to the new view tree and wraps it in a PaymentPackageViewHolder. onBindViewHolder then fills
 * that holder for a position. A click on a row goes through dispatchItemClick to the listener set
 * with setItemListener, along with the channel that was bound to the row.
 */
package app.albedor.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.cocos2dx.lua.R;

import app.dialog.ThemeTinter;
import games.damo.albedor.payment.entities.PayChannel;

import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity;

import java.util.List;

public final class PaymentAdapter extends RecyclerView.Adapter<PaymentPackageViewHolder> {
  private AlbeDorPaymentChannelActivity activity;

  private ItemClickListener<PayChannel> itemListener;

  private List<PayChannel> items;

  public PaymentAdapter(final AlbeDorPaymentChannelActivity activity, final List<PayChannel> data) {
    super();
    this.activity = activity;
    items = data;
  }

  /**
   * Passes the clicked row's channel to the stored listener without a null check, so
   * setItemListener must be called before any row can be clicked.
   */
  private static final void dispatchItemClick(PaymentAdapter adapter, PayChannel channel, View view) {
    ItemClickListener<PayChannel> itemListener = adapter.itemListener;
    itemListener.onItemClick(view, channel);
  }

  @java.lang.Override
  public PaymentPackageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.albedor_payment_package_item, parent, false);
    ThemeTinter.Companion.applyToTree(view);
    return new PaymentPackageViewHolder(view);
  }

  /**
   * Only the list reference is replaced, so the caller must also call a notify method for the
   * RecyclerView to redraw with the new list.
   */
  public void setItems(List<PayChannel> list) {
    items = list;
  }

  public final void setItemListener(ItemClickListener<PayChannel> listener) {
    itemListener = listener;
  }

  @java.lang.Override
  public int getItemCount() {
    return items.size();
  }

  public AlbeDorPaymentChannelActivity getActivity() {
    return activity;
  }

  @java.lang.Override
  public void onBindViewHolder(final PaymentPackageViewHolder holder, final int position) {
    PayChannel channel = items.get(position);
    // When the logo string is empty, any pending Glide load is cleared and the image is emptied,
    // so a recycled row does not keep the previous channel's logo.
    if (channel.getSdkLogo().length() > 0) {
      Glide.with(getActivity()).load(channel.getSdkLogo()).into(holder.getImage());
    } else {
      Glide.with(getActivity()).clear(holder.getImage());
      holder.getImage().setImageDrawable(null);
    }
    // Fall back to the channel name when no sub name is set
    holder.getTitle().setText(channel.getSubName().length() > 0 ? channel.getSubName() : channel.getName());
    // The lambda captures this bind's channel, and rebinding a recycled holder replaces the
    // listener with one for the new channel.
    holder.getItemView().setOnClickListener(view -> {
      dispatchItemClick(PaymentAdapter.this, channel, view);
    });
  }
}
