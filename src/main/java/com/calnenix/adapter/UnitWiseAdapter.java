/*
 * Lists one row per entry of a given array of unit names, labelled "Unit-1", "Unit-2" and so on,
 * and animates each row as it is bound. Rows are reused through a ViewHolder kept in the view's
 * tag. The lastPosition field, carried from one getView call to the next, decides which way each
 * row's animation runs.
 */
package com.calnenix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenix.hsc.R;

public class UnitWiseAdapter extends ArrayAdapter<String[]> {

    public class ViewHolder{
        TextView unitName,unitNumber;
    }

    int resource;

    Context context;

    String[] unitSubjectName;

    private int lastPosition = -1;

    public UnitWiseAdapter(Context context, int resource, String[] unitSubjectName) {
        // The base adapter holds no items, so getCount returns the length of unitSubjectName
        // instead.
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.unitSubjectName = unitSubjectName;
    }

    @Override
    public int getCount() {
        return unitSubjectName.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Converts the zero-based position to a one-based label; for example, position 0 shows
        // "Unit-1".
        int unitNum = position+1;

        ViewHolder holder = null;

        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.unitName = (TextView)row.findViewById(R.id.unitName);
            holder.unitNumber = (TextView)row.findViewById(R.id.unitNumber);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        // ListView row animation
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // A position above the last bound one slides up from the bottom. This includes the very
        // first row, since lastPosition starts at -1. A lower or equal position, such as 3 after
        // 5, slides down from the top.
        row.startAnimation(animation);
        // Recording the position here gives the next getView call something to compare against,
        // which sets its animation direction.
        lastPosition = position;

        Typeface typefaceMontserratRegular = Typeface.createFromAsset(context.getAssets(),"Montserrat-Regular.ttf");
        Typeface typefaceFrutigerRegular = Typeface.createFromAsset(context.getAssets(),"Neue Frutiger Com Regular.otf");

        holder.unitName.setTypeface(typefaceMontserratRegular);
        holder.unitNumber.setTypeface(typefaceFrutigerRegular);

        holder.unitNumber.setText("Unit-"+unitNum);
        holder.unitName.setText(unitSubjectName[position]);

        return row;
    }
}
