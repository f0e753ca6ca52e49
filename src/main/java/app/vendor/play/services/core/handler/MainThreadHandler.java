package app.vendor.play.services.core.handler;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {
  /**
   * Posted messages run on the thread of the given looper.
   */
  public MainThreadHandler(Looper looper) {
    super(looper);
  }
}
