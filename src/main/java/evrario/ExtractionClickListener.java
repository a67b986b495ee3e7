/*
 * Handles a tap on the extract button. When the extraction task has a follow-up callback, it puts
 * the panel into a busy state: progress shown, both buttons disabled and faded, info text switched
 * to the in-progress message. It then posts that callback. With no callback it finishes the scan
 * at once.
 */
package evrario;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class ExtractionClickListener implements View.OnClickListener {
  final ExtractionRunnable task;

  ExtractionClickListener(ExtractionRunnable task) {
    this.task = task;
  }

  @Override
  public void onClick(View v) {
    // The buttons are disabled before their 400 ms fade, so they take no further taps while fading
    // out.
    if (task.callback != null) {
      task.fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACTION_PROGRESS).setVisibility(View.VISIBLE);
      task.fragment.extractionPanel.findViewById(ResourceIds.ID_CANCEL_BUTTON).setEnabled(false);
      task.fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACT_BUTTON).setEnabled(false);
      task.fragment.fadeOut(task.fragment.extractionPanel.findViewById(ResourceIds.ID_CANCEL_BUTTON), 400);
      task.fragment.fadeOut(task.fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACT_BUTTON), 400);
      ((TextView) task.fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACTION_INFO_TEXT))
          .setText(LocaleStrings.getString(task.fragment.getActivity(), "infobar_extraction_in_progress"));
      ((TextView) task.fragment.extractionPanel.findViewById(ResourceIds.ID_EXTRACTION_INFO_TEXT)).setGravity(Gravity.LEFT
          | Gravity.CENTER_VERTICAL);
      // A new Handler posts to the looper of the thread handling the click, so the callback runs
      // after this click handler returns rather than inside it.
      Handler handler = new Handler();
      handler.post(task.callback);
    } else {
      task.fragment.onFinish();
    }
  }
}
