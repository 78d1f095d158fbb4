/*
 * Holds fragments in first-in, first-out order and hands out one per dispatchNext call. remove
 * throws on an empty queue, and that exception becomes onEmpty. With no listener set, nothing is
 * removed or reported.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class FragmentQueue {

    private final Queue<Fragment> queue = new LinkedList<>();
    private Listener listener;

    public interface Listener {
        void onItem(Fragment fragment);
        void onEmpty();
    }

    public void dispatchNext() {
        if (listener != null) {
            try {
                listener.onItem(queue.remove());
            } catch (NoSuchElementException exception) {
                listener.onEmpty();
            }
        }
    }

    public void enqueue(Fragment fragment) {
        queue.add(fragment);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
