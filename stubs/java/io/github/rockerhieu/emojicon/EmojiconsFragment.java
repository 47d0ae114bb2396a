// Stand-in for emojicon's EmojiconsFragment (io.github.rockerhieu.emojicon), which is not served: the emoji panel
// (the emoji grid and a backspace key) plus the helpers that type into an EditText.
package io.github.rockerhieu.emojicon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefaults";

    /**
     * @param useSystemDefault kept only as an argument; emoji are always drawn by the system font
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // The grid offers only the few emoji of Emojicon.DATA on one page, while the library's
        // panel pages through emoji categories and a recents tab.
        root.addView(EmojiconGridFragment.buildGrid(this, Emojicon.DATA),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView backspace = new TextView(inflater.getContext());
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setTextColor(Color.DKGRAY);
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getParentFragment()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
                (int) (64 * getResources().getDisplayMetrics().density),
                (int) (44 * getResources().getDisplayMetrics().density));
        backParams.gravity = Gravity.END;
        root.addView(backspace, backParams);
        return root;
    }

    /**
     * Puts the emoji in place of the selection (or at the cursor).
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        if (start < 0) {
            text.append(emojicon.getEmoji());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * Deletes the selection, or the one character (a whole surrogate pair) before the cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Here the text is deleted directly, one code point before the cursor; the library's
            // backspace instead sends a delete key event to the EditText.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }
}
