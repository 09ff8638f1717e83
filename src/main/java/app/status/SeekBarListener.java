/*
 * Keeps a text label in step with a seek bar and reports the chosen value to a callback once a
 * drag ends.
 */
package app.status;

import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Function1 listener;
    public final SeekBar seekBar;
    public final String unit;
    public final TextView valueLabel;

    public SeekBarListener(TextView textView, String str, Function1 callback, SeekBar seekBar) {
        this.valueLabel = textView;
        this.unit = str;
        this.listener = callback;
        this.seekBar = seekBar;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, whether from the user or not; for example, progress 40 with unit
        // "%" shows "40%".
        this.valueLabel.setText(String.valueOf(progress) + this.unit);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The callback gets the stored seek bar's progress once per drag, not once for each step.
        this.listener.invoke(Integer.valueOf(this.seekBar.getProgress()));
    }
}
