/*
 * Feeds a list of CityItem rows and supports jumping by letter through SectionIndexer. Each row
 * shows the city name, and it shows a letter heading only when it is the first row with that
 * letter, so the list must already be grouped, for example sorted with CityComparator. A section
 * is the character code of the upper-cased first letter.
 */
package com.ralrinex.youfangku.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrinex.youfangku.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    private List<CityItem> cities = null;
    private Context context;

    public CityListAdapter(Context context, List<CityItem> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Replaces the whole list and asks the view to redraw. The list is used as given, so later
     * changes made to it by the caller show up here.
     */
    public void setCities(List<CityItem> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public int getCount() {
        return cities.size();
    }

    public Object getItem(int i) {
        return cities.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        CityItem item = cities.get(pos);
        // A new row is inflated, and its two text views are cached in a ViewHolder tag, only when
        // no recycled view is passed in.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item, null);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.catalogView = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Worked case: for the letters A, A, B, row 1 is in section 'A', whose first row is 0, so
        // its heading is hidden. Row 2 is the first 'B' row, so it shows "B".
        int section = getSectionForPosition(pos);
        if (pos == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(item.getIndexLetter());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.titleView.setText(cities.get(pos).getName());

        return view;

    }

    @Override
    public int getSectionForPosition(int pos) {
        // The section is the upper-case first character's code, as getPositionForSection compares
        // it; an empty index letter throws here.
        return cities.get(pos).getIndexLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int sec) {
        // Scans from the top and returns the first row whose upper-cased first letter matches.
        // getView calls this for each row it binds, so the cost grows with the length of the list.
        for (int i = 0; i < getCount(); i++) {
            String indexLetter = cities.get(i).getIndexLetter();
            char first = indexLetter.toUpperCase().charAt(0);
            if (first == sec) {
                return i;
            }
        }
        // No row has that letter.
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    final static class ViewHolder {
        TextView catalogView;
        TextView titleView;
    }

}
