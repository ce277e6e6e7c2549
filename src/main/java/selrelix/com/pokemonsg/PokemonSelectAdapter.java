/*
 * Lists the names from the shared AppApplication.pokemonDBArray as single-line text rows, with an
 * extra Cancel row on top. The adapter keeps no copy and reads the shared list afresh on every
 * call.
 */
package selrelix.com.pokemonsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PokemonSelectAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    public PokemonSelectAdapter(Context context)
    {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // Row 0 is the Cancel row, so row n shows pokemonDBArray entry n-1
    @Override
    public int getCount() {
        // An empty list still yields one row, the Cancel row.
        return AppApplication.getInstance().pokemonDBArray.size()+1;
    }
    @Override
    public Object getItem(int position) {
        // Position 0 gives null, so a caller must check for the Cancel row before casting. With
        // ten Pokemon, positions 1..10 map to indices 0..9.
        return position == 0 ? null : AppApplication.getInstance().pokemonDBArray.get(position-1);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView rowView = (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);

        if (position == 0) {
            rowView.setText("Cancel");
        } else {
            // The cast holds only for positions from 1 up, which the branch above guarantees.
            rowView.setText(((Pokemon) getItem(position)).name);
        }
        return rowView;
    }
}
