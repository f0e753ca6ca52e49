/*
 * Callback that receives the clicked view and the list item behind it.
 */
package app.albedor.list;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
