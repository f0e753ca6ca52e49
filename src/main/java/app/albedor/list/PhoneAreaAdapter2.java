/*
 * Supplies country entries to an AdapterView such as a ListView, each row showing a country name
 * and its dialing code prefixed with "+". getView reuses the passed convertView or inflates a new
 * row, fills both texts, attaches a click listener and applies ThemeTinter. A row click goes
 * through dispatchItemClick, which looks up the item at the row's position and hands it to the
 * listener set with setItemListener.
 */
package app.albedor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.cocos2dx.lua.R;

import games.damo.albedor.entities.CountryInfo;
import app.dialog.ThemeTinter;

import java.util.List;

public final class PhoneAreaAdapter2 extends BaseAdapter {
  private Context context;

  private ItemClickListener<CountryInfo> itemListener;

  private List<CountryInfo> items;

  public PhoneAreaAdapter2(final Context activity, final List<CountryInfo> data) {
    super();
    context = activity;
    items = data;
  }

  /**
   * The item is read from the list when the click happens, not captured at bind time, so it is
   * whatever sits at that position then. The listener is called without a null check and must be
   * set first.
   */
  private static final void dispatchItemClick(PhoneAreaAdapter2 adapter, int position, View view) {
    ItemClickListener<CountryInfo> itemListener = adapter.itemListener;
    itemListener.onItemClick(view, adapter.getItems().get(position));
  }

  public List<CountryInfo> getItems() {
    return items;
  }

  public final void setItemListener(ItemClickListener<CountryInfo> listener) {
    itemListener = listener;
  }

  @java.lang.Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @java.lang.Override
  public long getItemId(int position) {
    // Row ids are positions, so an id changes whenever entries are inserted or removed ahead of
    // it.
    return position;
  }

  @java.lang.Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.albedor_phonearea_item, parent, false);
    }
    ((TextView) convertView.findViewById(R.id.albedor_phonearea_name)).setText(items.get(position).getCountryName());
    ((TextView) convertView.findViewById(R.id.albedor_phonearea_code)).setText("+" + items.get(position).getCode());
    // Reassigned on every call, so a recycled row reports its new position and not the one from
    // its previous use.
    convertView.setOnClickListener(it -> {
      PhoneAreaAdapter2.dispatchItemClick(this, position, it);
    });
    // Tinting runs on every call, so both newly inflated and recycled rows get it.
    ThemeTinter.Companion.applyToTree(convertView);
    return convertView;
  }
}
