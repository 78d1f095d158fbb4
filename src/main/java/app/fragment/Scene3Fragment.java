package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quaririo.earbooster.pro.R;

public class Scene3Fragment extends Fragment {

    private SceneListener listener;

    public Scene3Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Inflates the scene layout and wires its next button to the listener
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout params and the view is returned
        // unattached.
        View view = inflater.inflate(R.layout.fragment_scene3, container, false);
        // The listener is read at click time, so it is whatever onAttach last stored.
        view.findViewById(R.id.btn_next).setOnClickListener(v -> listener.onNextClicked());
        return view;
    }

    // The host context must implement SceneListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SceneListener) {
            listener = (SceneListener) context;
        } else {
            // Any other context fails here at once rather than on the first click.
            throw new RuntimeException(context.toString()
                    + " must implement SceneListener");
        }
    }
}
