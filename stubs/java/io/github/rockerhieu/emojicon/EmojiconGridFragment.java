// Stand-in for emojicon's EmojiconGridFragment (io.github.rockerhieu.emojicon), which is not served: a grid of a
// few emoji; a tap goes to the OnEmojiconClickedListener (the activity, else the parent fragment).
package io.github.rockerhieu.emojicon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final String ARG_EMOJI = "emojicons";

    public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMOJI, emojicons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Emojicon[] data = Emojicon.DATA;
        if (getArguments() != null && getArguments().getSerializable(ARG_EMOJI) instanceof Emojicon[]) {
            data = (Emojicon[]) getArguments().getSerializable(ARG_EMOJI);
        }
        return buildGrid(this, data);
    }

    /**
     * The grid of the given emoji. A tap goes to the OnEmojiconClickedListener found, at tap time,
     * as the fragment's activity or else its parent fragment.
     */
    static GridView buildGrid(final Fragment owner, final Emojicon[] emojicons) {
        List<String> texts = new ArrayList<>();
        for (Emojicon emojicon : emojicons) {
            texts.add(emojicon.getEmoji());
        }
        GridView grid = new GridView(owner.getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        // Cells are plain TextViews in the system font. The library's grid draws emoji with its
        // own images unless told to use the system default.
        grid.setAdapter(new ArrayAdapter<String>(owner.getContext(), android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setTextColor(Color.BLACK);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnEmojiconClickedListener listener = null;
                if (owner.getActivity() instanceof OnEmojiconClickedListener) {
                    listener = (OnEmojiconClickedListener) owner.getActivity();
                } else if (owner.getParentFragment() instanceof OnEmojiconClickedListener) {
                    listener = (OnEmojiconClickedListener) owner.getParentFragment();
                }
                // With no listener found, the tap is dropped silently. The library's fragment
                // instead looks for the listener when it is attached and throws if neither the
                // activity nor the parent fragment implements the interface.
                if (listener != null) {
                    listener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
        return grid;
    }
}
