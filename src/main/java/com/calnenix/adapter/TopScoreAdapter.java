/*
 * Shows one list row per unit test of a subject, with the unit number, the unit's name and the
 * best score stored for that test. The constructor picks the subject's unit-name string array
 * once. Each getView call then asks HSC_DB_Helper for that row's score history, inflates the row
 * or reuses it through a ViewHolder, applies the fonts and fills the texts. The row count comes
 * from the test array, and the name array is read at the same position.
 */
package com.calnenix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.hsc.R;

import java.util.ArrayList;

public class TopScoreAdapter extends ArrayAdapter<String[]> {

    public class ViewHolder{
        TextView unitName,unitNumber,topScore,txtpercentage;
    }

    int resource;

    Context context;

    String[] unitTestArray;

    String unitTestSubject;

    private int lastPosition = -1;

    String[] unitName;

    ArrayList<Integer> historyScore;

    HSC_DB_Helper db;

    public TopScoreAdapter(Context context, int resource,String[] unitTestArray, String unitTestSubject) {
        // The base adapter is given no items, so the overridden getCount supplies the row count
        // from unitTestArray instead.
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.unitTestArray = unitTestArray;
        this.unitTestSubject = unitTestSubject;
        // Must run after context and unitTestSubject are assigned, because it reads both to choose
        // the name array.
        findSubjectNameArray();
    }

    @Override
    public int getCount() {
        return unitTestArray.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        db = new HSC_DB_Helper(context);
        // Each row loads its own score history, keyed by the test name at its position;
        // getHighScore is the only code in this file that reads the list.
        historyScore = db.getScoreBarChart(unitTestArray[position]);

        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.unitName = (TextView)row.findViewById(R.id.unitName);
            holder.unitNumber = (TextView)row.findViewById(R.id.unitNumber);
            holder.topScore = (TextView)row.findViewById(R.id.topScore);
            holder.txtpercentage = (TextView)row.findViewById(R.id.txtPercentage);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        Typeface typefaceMontserratRegular = Typeface.createFromAsset(context.getAssets(),"Montserrat-Regular.ttf");
        Typeface typefaceFrutigerRegular = Typeface.createFromAsset(context.getAssets(),"Neue Frutiger Com Regular.otf");
        Typeface typefaceKelsonRegular = Typeface.createFromAsset(context.getAssets(),"Kelson Sans Regular.otf");

        holder.unitName.setTypeface(typefaceMontserratRegular);
        holder.unitNumber.setTypeface(typefaceFrutigerRegular);

        holder.topScore.setTypeface(typefaceKelsonRegular);
        holder.txtpercentage.setTypeface(typefaceKelsonRegular);

        // Positions start at 0, so position 2 is labelled "Unit-3".
        int unitNum = position+1;

        holder.unitNumber.setText("Unit-"+unitNum);
        holder.unitName.setText(unitName[position]);

        holder.topScore.setText(""+getHighScore(historyScore));

        return row;
    }


    //Find Subject Name Array....
    private void findSubjectNameArray() {
        // Only these four subject strings assign unitName. Because getView reads unitName at the
        // row position, the chosen array needs at least as many entries as unitTestArray.
        switch (unitTestSubject) {
            case "maths":
                unitName = context.getResources().getStringArray(R.array.mathUnitName);
                break;

            case "physics":
                unitName = context.getResources().getStringArray(R.array.phyUnitName);
                break;

            case "chemistry":
                unitName = context.getResources().getStringArray(R.array.chemUnitName);
                break;

            case "computer":
                unitName = context.getResources().getStringArray(R.array.computerUnitName);
                break;
        }
    }

    /**
     * Finds the largest value by a linear scan seeded with the first element, so [40, 75, 60]
     * gives 75. An empty list returns 0, and a non-empty list of negatives returns its largest
     * negative.
     */
    public int getHighScore(ArrayList<Integer> score){
        int topScore = 0;

        if(score.size() != 0){
            topScore = score.get(0);
            for(int i=1; i < score.size(); i++){
                if(score.get(i) > topScore){
                    topScore = score.get(i);
                }
            }
        }
        return topScore;
    }
}
