package cz.vellarel.simplyevents.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its listener whether a selection was made by the user (picked in the
 * drop-down, which selects through {@link #setSelection(int)}) or by the code
 * ({@link #programmaticallySetPosition(int)}, adapter changes).
 */
public class Spinner extends AppCompatSpinner {

    private boolean userSelection = false;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drop-down and the dialog select the user's pick through this method.
     */
    @Override
    public void setSelection(int position) {
        userSelection = true;
        super.setSelection(position);
    }

    /**
     * Selects the position so that the resulting callback reports {@code fromUser == false}.
     */
    public void programmaticallySetPosition(int position) {
        userSelection = false;
        super.setSelection(position, false);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean fromUser = userSelection;
                userSelection = false;
                listener.onItemSelected(parent, view, position, id, fromUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public interface OnItemSelectedListener {

        void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean fromUser);

        void onNothingSelected(AdapterView<?> parent);
    }
}
