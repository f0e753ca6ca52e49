/*
 * Lists recorded videos in an AdapterView, each row showing a thumbnail, duration, time and size,
 * with share, open and delete buttons and a clickable cover. getView binds these from the
 * VideoHistory at the row's position and attaches listeners that capture that entry. Cover and
 * open clicks both ask the owning activity to preview the video's path. Share passes the path and
 * the activity to VideoUtil.saveVideoChecked. Delete asks for confirmation first. On confirm,
 * deleteVideoFiles removes both files from disk, removes the entry from the shared list and
 * notifies the adapter, so the list given to the constructor must support remove.
 */
package app.albedor.list;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.cocos2dx.lua.R;

import app.device.VideoHistory;
import app.dialog.ThemeTinter;
import app.dialog.VideoUtil;

import games.damo.albedor.android.activity.AlbeDorVideoHistoryActivity;

import java.io.File;
import java.util.List;

public final class VideoHistoryAdapter extends BaseAdapter {
  private AlbeDorVideoHistoryActivity activity;

  private List<VideoHistory> items;

  public VideoHistoryAdapter(final AlbeDorVideoHistoryActivity activity, final List<VideoHistory> paths) {
    super();
    this.activity = activity;
    items = paths;
  }

  /**
   * The clicked view is ignored; only the entry's path and the owning activity reach VideoUtil.
   */
  private static final void onShareClick(VideoHistory videoHistory, VideoHistoryAdapter adapter, View view) {
    VideoUtil videoUtil = VideoUtil.INSTANCE;
    videoUtil.saveVideoChecked(videoHistory.getPath(), adapter.getActivity());
  }

  /**
   * Cover clicks and open-button clicks (onOpenClick) make the same preview call with the entry's
   * path.
   */
  private static final void onPlayClick(VideoHistoryAdapter adapter, VideoHistory videoHistory, View view) {
    adapter.getActivity().showVideoPreview(videoHistory.getPath());
  }

  private static final void onOpenClick(VideoHistoryAdapter adapter, VideoHistory videoHistory, View view) {
    adapter.getActivity().showVideoPreview(videoHistory.getPath());
  }

  /**
   * Nothing is deleted until the positive button is pressed. The negative button only dismisses
   * the dialog through onDeleteCancel.
   */
  private static final void onDeleteClick(VideoHistoryAdapter adapter, VideoHistory videoHistory, View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getActivity());
    builder.setMessage(R.string.albedor_video_delete_confirm);
    builder.setNegativeButton(R.string.albedor_cancel, (dialog, def) -> {
      VideoHistoryAdapter.onDeleteCancel(dialog, def);
    }).setPositiveButton(R.string.albedor_confirm, (dialog, def) -> {
      VideoHistoryAdapter.deleteVideoFiles(videoHistory, adapter, dialog, def);
    }).show();
  }

  private static final void onDeleteCancel(DialogInterface dialog, int def) {
    dialog.dismiss();
  }

  // Removes the video and its thumbnail from disk, then drops the entry from the list
  private static final void deleteVideoFiles(VideoHistory videoHistory, VideoHistoryAdapter adapter, DialogInterface dialog,
          int which) {
    File video = new File(videoHistory.getPath());
    // The exists checks skip files that are already gone, so the entry is still removed from the
    // list when either file is missing.
    if (video.exists()) {
      video.delete();
    }
    File bitmap = new File(videoHistory.getBitmapPath());
    if (bitmap.exists()) {
      bitmap.delete();
    }
    // List.remove(Object) drops the first entry equal to videoHistory according to its equals
    // method, and notifyDataSetChanged then redraws the list without that entry.
    adapter.getItems().remove(videoHistory);
    adapter.notifyDataSetChanged();
    dialog.dismiss();
  }

  public final AlbeDorVideoHistoryActivity getActivity() {
    return activity;
  }

  public final List<VideoHistory> getItems() {
    return items;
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
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.albedor_video_history_item, parent, false);
    }
    // The listeners below capture this entry object rather than the position, so a later click
    // acts on the entry bound here even if the list shifts before it.
    VideoHistory videoHistory = items.get(position);
    ((ImageView) convertView.findViewById(R.id.albedor_video_history_thumbnail)).setImageBitmap(videoHistory.getBitmap());
    ((TextView) convertView.findViewById(R.id.albedor_video_history_duration)).setText(videoHistory.getDuration());
    ((TextView) convertView.findViewById(R.id.albedor_video_history_time)).setText(videoHistory.getTime());
    ((TextView) convertView.findViewById(R.id.albedor_video_history_size)).setText(videoHistory.getSize());
    ((Button) convertView.findViewById(R.id.albedor_video_history_share)).setOnClickListener(it -> {
      VideoHistoryAdapter.onShareClick(videoHistory, this, it);
    });
    ((RelativeLayout) convertView.findViewById(R.id.albedor_video_history_cover)).setOnClickListener(it -> {
      VideoHistoryAdapter.onPlayClick(this, videoHistory, it);
    });
    ((Button) convertView.findViewById(R.id.albedor_video_history_open)).setOnClickListener(it -> {
      VideoHistoryAdapter.onOpenClick(this, videoHistory, it);
    });
    ((Button) convertView.findViewById(R.id.albedor_video_history_delete)).setOnClickListener(it -> {
      VideoHistoryAdapter.onDeleteClick(this, videoHistory, it);
    });
    // Tinting runs on every call, so newly inflated and recycled rows both get the theme applied.
    ThemeTinter.Companion companion = ThemeTinter.Companion;
    companion.applyToTree(convertView);
    return convertView;
  }
}
