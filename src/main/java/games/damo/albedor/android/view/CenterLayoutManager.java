/*
 * Makes a linear list smooth-scroll so that the target item ends up centered, not just visible.
 * Each smoothScrollToPosition call builds a fresh center-aligning scroller and starts it through
 * the layout manager.
 */
package games.damo.albedor.android.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterLayoutManager extends LinearLayoutManager {

  private static final class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
      super(context);
    }

    // Moves the target view so that its center lines up with the center of the box.
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
      // Example: box 0..1000 and view 1200..1400 give 0 + 500 - (1200 + 100) = -800, which moves
      // the view's center to 500; snapPreference is ignored.
      return boxStart + ((boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView == null ? null : recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  protected CenterLayoutManager() {
    super(null);
  }
}
