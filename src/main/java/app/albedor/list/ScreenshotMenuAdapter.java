/*
 * Supplies BrandInfo entries to an AdapterView as menu rows, each with an icon and a title.
 * getView reuses or inflates the row, resolves the icon drawable at run time from the entry's logo
 * key, sets the title and attaches a click listener. A click goes through dispatchItemClick, which
 * reads the entry at the row's position when the click happens and passes it to the listener set
 * with setItemListener.
 */
package app.albedor.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.cocos2dx.lua.R;

import games.damo.albedor.entities.BrandInfo;

import java.util.List;

public final class ScreenshotMenuAdapter extends BaseAdapter {
  private Context context;

  private ItemClickListener<BrandInfo> itemListener;

  private List<BrandInfo> items;

  public ScreenshotMenuAdapter(final Context activity, final List<BrandInfo> data) {
    super();
    context = activity;
    items = data;
  }

  /**
   * The listener is called without a null check, so setItemListener must run before the first
   * click. Because the entry is fetched by position at click time, any change to the list after
   * binding changes which entry is delivered.
   */
  private static final void dispatchItemClick(ScreenshotMenuAdapter adapter, int position, View view) {
    ItemClickListener<BrandInfo> itemListener = adapter.itemListener;
    itemListener.onItemClick(view, adapter.getItems().get(position));
  }

  public final List<BrandInfo> getItems() {
    return items;
  }

  public final void setItemListener(ItemClickListener<BrandInfo> listener) {
    itemListener = listener;
  }

  @java.lang.Override
  public int getCount() {
    return items.size();
  }

  @java.lang.Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @java.lang.Override
  public long getItemId(int position) {
    // Positions serve as ids, so ids are not stable when entries are added or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.albedor_screen_shot_menu_item, parent, false);
    }
    // The icon drawable is looked up by the item's logo key
    int drawableId = context.getResources().getIdentifier("albedor_screen_shot_item_" + items.get(position).getLogo(),
            "drawable", context.getPackageName());
    // A logo of "share" looks up the drawable "albedor_screen_shot_item_share". getIdentifier
    // returns 0 when no drawable has that name, and the background is then cleared.
    if (drawableId != 0) {
      ((TextView) convertView.findViewById(R.id.albedor_screen_shot_menu_icon)).setBackground(ContextCompat.getDrawable(context, drawableId));
    } else {
      ((TextView) convertView.findViewById(R.id.albedor_screen_shot_menu_icon)).setBackground(null);
    }
    ((TextView) convertView.findViewById(R.id.albedor_screen_shot_menu_title)).setText(items.get(position).getTitle());
    // A recycled row gets a new listener bound to its current position, replacing the one from its
    // earlier use.
    convertView.setOnClickListener(it -> {
      ScreenshotMenuAdapter.dispatchItemClick(this, position, it);
    });
    return convertView;
  }
}
