/*
 * Lists audio sources in a ListView and, when one is tapped, marks only that source as selected.
 * initViews creates the backing ArrayList and builds the AudioTypeAdapter over that same list.
 * setAudioSources therefore edits the list in place and notifies the adapter instead of replacing
 * it. A tap first reports the tapped AudioType to the optional listener, then calls selectSource,
 * which clears every item's selected flag, sets the tapped one and redraws.
 */
package com.quaririo.earbooster.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.adapter.AudioTypeAdapter;
import app.model.AudioType;

import com.quaririo.earbooster.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view containing a list of audio sources.
 */
public class AudioSourceView
        extends LinearLayout {
    private AudioTypeAdapter adapter;

    /**
     * This list is shared with the adapter, so it must be edited in place. Assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<AudioType> audioSources;
    private AudioSourceListener callback;

    public AudioSourceView(Context context) {
        super(context);
        initViews();
    }

    public AudioSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AudioSourceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Example: with three items and position 2, all three are set false, item 2 is set true, and a
     * single notifyDataSetChanged redraws the rows.
     */
    private void selectSource(int position) {
        for (int i = 0; i < audioSources.size(); i++) {
            audioSources.get(i).setSelected(false);
        }
        audioSources.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.layout_audio_source_view, this);

        audioSources = new ArrayList<>();

        adapter = new AudioTypeAdapter(
                getContext(),
                R.layout.list_item_audiotype,
                R.id.nameTextView,
                audioSources);

        ListView audioListView = (ListView) findViewById(R.id.audioListView);

        audioListView.setOnItemClickListener(
                (parent, view, position, id) -> {
                    if (callback != null) {
                        // The listener gets the item before its selection flags change.
                        callback.onSourceSelected(audioSources.get(position));
                    }
                    selectSource(position);
                });

        audioListView.setAdapter(adapter);
    }

    /**
     * Redraws the rows from the current list, for when the AudioType objects themselves were
     * changed rather than the list.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setAudioSources(List<AudioType> audioSources) {
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach the view. The new items' selected flags are left as the caller set them.
        this.audioSources.clear();
        this.audioSources.addAll(audioSources);
        adapter.notifyDataSetChanged();
    }

    public void setCallback(AudioSourceListener callback) {
        this.callback = callback;
    }

    public interface AudioSourceListener {
        public void onSourceSelected(AudioType audioType);
    }
}
