/*
 * Feeds a ListView with Pokenote rows. The caller hands in a list through setDataSource and calls
 * refresh to redraw. Each row shows the note's message above its posting date and its distance
 * rounded to whole metres.
 */
package selrelix.com.pokemonsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PokemonFoundAdapter extends BaseAdapter {
    private ArrayList<Pokenote> mDataSource;
    private Context mContext;
    private LayoutInflater mInflater;

    public PokemonFoundAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Only the reference is stored, so later changes to the caller's list show after refresh.
     * getCount and getItem dereference it, so it must be set before the list first asks for rows.
     */
    public void setDataSource(ArrayList<Pokenote> items) {
        mDataSource = items;
    }
    public void refresh() {
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDataSource.size();
    }
    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new two-line row is inflated on each call, and convertView is not reused.
        View rowView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);

        TextView note_message = (TextView) rowView.findViewById(android.R.id.text1);
        TextView note_details = (TextView) rowView.findViewById(android.R.id.text2);

        Pokenote rowNote = (Pokenote) getItem(position);

        note_message.setText(rowNote.message);
        // Math.round gives the nearest whole metre, rounding halves up. For example, a distance of
        // 41.6 shows as "<date> - 42 m away" and 41.4 as "41 m away".
        note_details.setText(rowNote.date_posted + " - " + Math.round(rowNote.distance) + " m away");

        return rowView;
    }
}
