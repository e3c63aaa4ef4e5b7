// Stands in for fr.ganfra.materialspinner.MaterialSpinner (library not served): a spinner whose first
// row is a hint (here the spinner's android:prompt). Callers give it their own adapter, select rows
// counting the hint (setSelection(index + 1)), and get positions in their own adapter in
// onItemSelected (-1 for the hint); getSelectedItem is the picked item (the hint on the hint row).
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

    private SpinnerAdapter items;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter wrapped;

        HintAdapter(SpinnerAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override public int getCount() { return wrapped.getCount() + 1; }

        @Override public Object getItem(int position) { return position == 0 ? getPrompt() : wrapped.getItem(position - 1); }

        @Override public long getItemId(int position) { return position == 0 ? -1 : wrapped.getItemId(position - 1); }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : wrapped.getView(position - 1, null, parent);
        }

        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : wrapped.getDropDownView(position - 1, null, parent);
        }

        private View hintView(ViewGroup parent) {
            TextView hint = new TextView(parent.getContext());
            // The hint comes from the spinner's android:prompt in this stub, unlike the library,
            // which takes it from its own ms_hint attribute and can also draw a floating label.
            hint.setText(getPrompt());
            hint.setPadding(16, 16, 16, 16);
            return hint;
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        items = adapter;
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return items;
    }

    @Override
    public Object getSelectedItem() {
        int position = getSelectedItemPosition();
        return position == 0 ? getPrompt() : position > 0 ? items.getItem(position - 1) : null;
    }

    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }
}
