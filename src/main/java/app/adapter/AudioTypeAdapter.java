/*
 * Shows a list of AudioType items as rows, each with a label, a background that marks the selected
 * item and an icon picked by the item's type code. getView inflates a row only when no recycled
 * view is given, keeps a ViewHolder in that view's tag so later calls reuse it, and then binds the
 * item at that position. The holder looks up each child view the first time it is needed and
 * caches it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.AudioType;

import com.quaririo.earbooster.pro.R;

import java.util.List;

/**
 * {@link ArrayAdapter} for AudioType
 */
public class AudioTypeAdapter extends ArrayAdapter<AudioType> {
    /**
     * The list goes straight to ArrayAdapter, so getItem reads from it. textViewResourceId is
     * passed on, but the getView override below fills its own layout, so ArrayAdapter's default
     * text binding is not used.
     */
    public AudioTypeAdapter(Context context, int resource, int textViewResourceId, List<AudioType> listitems) {
        super(context, resource, textViewResourceId, listitems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_item_audiotype, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));

        return convertView;
    }

    /**
     * Cached view lookup for the list item views
     */
    private class ViewHolder {
        private View itemView = null;
        private LinearLayout container;
        private TextView nameView = null;
        private ImageView iconView = null;

        /**
         * Only stores the row. The getters below find each child view lazily and search for it
         * once per holder.
         */
        ViewHolder(View view) {
            this.itemView = view;
        }

        LinearLayout getContainer() {
            if (this.container == null) {
                this.container = (LinearLayout) itemView.findViewById(R.id.container);
            }
            return this.container;
        }

        void bind(AudioType audioType) {
            getNameView().setText(audioType.getLabel());

            // Both branches set a background, so a recycled row never keeps the previous item's
            // highlight.
            if (audioType.isSelected()) {
                getContainer().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_highlight));
            } else {
                getContainer().setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tab_normal));
            }

            // Type codes 0 to 5 each map to one icon. Any other code leaves the icon untouched, so
            // a recycled row keeps whatever it showed before.
            switch (audioType.getType()) {
                case 0:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_phone));
                    break;
                case 4:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_voicemail));
                    break;
                case 5:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_grain));
                    break;
                case 1:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_mic_type));
                    break;
                case 2:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_camera_type));
                    break;
                case 3:
                    getIconView().setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_voice_type));
                    break;
            }
        }

        TextView getNameView() {
            if (this.nameView == null) {
                this.nameView = (TextView) itemView.findViewById(R.id.nameTextView);
            }
            return this.nameView;
        }

        ImageView getIconView() {
            if (this.iconView == null) {
                this.iconView = (ImageView) itemView.findViewById(R.id.audioTypeIcon);
            }
            return this.iconView;
        }
    }

}
