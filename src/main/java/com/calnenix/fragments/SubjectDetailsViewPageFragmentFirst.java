/*
 * Shows one subject's score history: its icon, name, highest score, average score and a ten-slot
 * bar chart. The subject index pos comes from the arguments set by newInstance, and it picks
 * entries from the subject-name array, the display-name array and the icon array. onCreateView
 * inflates the layout, loads the scores from HSC_DB_Helper and fills the labels. onResume loads
 * the scores again, clears both chart layouts and redraws them. Each chart slot is a pair of
 * views: a full-height background bar in outerLinearChart and a score bar in linearChart, both
 * sized through getHeightValue.
 */
package com.calnenix.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenix.database.HSC_DB_Helper;
import com.calnenix.hsc.HSC;
import com.calnenix.hsc.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SubjectDetailsViewPageFragmentFirst extends Fragment implements Serializable
{
    /**
     * Index into subjectNameArray, subjectHSCName and bookIconArray, so those three arrays must be
     * aligned and pos must be in range for each of them.
     */
    int pos;
    String[] subjectNameArray, subjectHSCName;
    /**
     * Read from the static array on HSC when the fragment object is constructed.
     */
    int[] bookIconArray = HSC.bookIconImgArray;

    /**
     * Holds the score bars, while outerLinearChart holds the background bars. Both get one view
     * per slot in the same order, so their columns line up.
     */
    LinearLayout linearChart;
    LinearLayout outerLinearChart;

    HSC_DB_Helper db;
    ArrayList<Integer> historyScore;

    ImageView bookIconDetails;
    TextView subjectName, percentageTop, topScore, textTopScore, percentageAvg, averageScore, textavgScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.subject_details_inner_layout_fragment_first, container, false);
        subjectNameArray = getActivity().getResources().getStringArray(R.array.subjectName);
        subjectHSCName = getActivity().getResources().getStringArray(R.array.subjectHSCName);

        Typeface typefaceLight = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Light.otf");
        Typeface typefaceFrutiger = Typeface.createFromAsset(getActivity().getAssets(), "Neue Frutiger Com Bold.otf");
        Typeface typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Bold.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.ttf");

        // With no arguments, pos keeps its default of 0, which is the first subject.
        Bundle b = getArguments();
        if (b != null)
        {
            pos = b.getInt("pos");
        }

        db = new HSC_DB_Helper(getActivity());
        // The database is queried with the subjectNameArray entry, while the label shows the
        // matching subjectHSCName entry.
        historyScore = db.getScoreBarChart(subjectNameArray[pos]);
        Log.v("HISTORY SCORE", "" + historyScore);

        subjectName = (TextView) view.findViewById(R.id.subjectName);
        bookIconDetails = (ImageView) view.findViewById(R.id.bookIconDetails);

        topScore = (TextView) view.findViewById(R.id.topScore);
        percentageTop = (TextView) view.findViewById(R.id.percentageTop);
        textTopScore = (TextView) view.findViewById(R.id.textTopScore);

        averageScore = (TextView) view.findViewById(R.id.averageScore);
        percentageAvg = (TextView) view.findViewById(R.id.percentageAvg);
        textavgScore = (TextView) view.findViewById(R.id.textavgScore);

        linearChart = (LinearLayout) view.findViewById(R.id.linearChart);
        outerLinearChart = (LinearLayout) view.findViewById(R.id.outerLinearChart);

        topScore.setTypeface(typefaceLight);
        averageScore.setTypeface(typefaceLight);

        percentageTop.setTypeface(typefaceFrutiger);
        percentageAvg.setTypeface(typefaceFrutiger);

        textTopScore.setTypeface(typefaceBold);
        textavgScore.setTypeface(typefaceBold);
        subjectName.setTypeface(typefaceRegular);

        subjectName.setText(subjectHSCName[pos]);
        bookIconDetails.setImageResource(bookIconArray[pos]);

        // The "0.00" pattern always prints two decimals: scores 70, 85 and 90 average to 81.666…,
        // which shows as 81.67.
        DecimalFormat df = new DecimalFormat("0.00");

        // An empty history shows 0 here and 0.00 as the average, because both helpers return zero
        // for an empty list.
        topScore.setText("" + getHighScore(historyScore));
        averageScore.setText(df.format(getAverageScore(historyScore)));

        Log.v("DF===>>>", "" + df.format(getAverageScore(historyScore)));

        return view;
    }

    /**
     * The position is stored in the argument Bundle rather than in a field, so it is still there
     * when the fragment manager re-creates the fragment.
     */
    public static SubjectDetailsViewPageFragmentFirst newInstance(int position)
    {
        SubjectDetailsViewPageFragmentFirst f = new SubjectDetailsViewPageFragmentFirst();
        Bundle b = new Bundle();
        b.putInt("pos", position);
        f.setArguments(b);
        return f;
    }

    /**
     * View.setBackground exists from API 16, which this annotation declares. Each loop pass always
     * adds a background bar and, depending on height, a score bar.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void drawChart(int count, int height)
    {
        // A height outside 0..100, such as the -1 that onResume passes for empty slots, matches no
        // branch below, so that slot gets only its background bar.
        for (int k = 1; k <= count; k++)
        {
            View viewA = new View(getActivity());
            View viewB = new View(getActivity());

            viewB.setBackground(getActivity().getResources().getDrawable(R.drawable.bar_normal_drawable));
            // Width 11, height 100 and side margins of 6 are the same units used for every score
            // bar, which keeps each score bar over its background bar.
            viewB.setLayoutParams(new LinearLayout.LayoutParams(getHeightValue(getContext(), 11), getHeightValue(getContext(), 100)));
            LinearLayout.LayoutParams paramsB = (LinearLayout.LayoutParams) viewB.getLayoutParams();
            paramsB.setMargins(getHeightValue(getContext(), 6), 0, getHeightValue(getContext(), 6), 0);
            viewB.setLayoutParams(paramsB);

            outerLinearChart.addView(viewB);

            // A score of zero still gets a full-height bar, drawn with its own zero drawable, so
            // it looks different from an empty slot.
            if (height == 0)
            {
                viewA.setBackground(getActivity().getResources().getDrawable(R.drawable.bar_marks_zero_drawable));
                viewA.setLayoutParams(new LinearLayout.LayoutParams(getHeightValue(getContext(), 11), getHeightValue(getContext(), 100)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewA.getLayoutParams();
                params.setMargins(getHeightValue(getContext(), 6), 0, getHeightValue(getContext(), 6), 0);
                viewA.setLayoutParams(params);

                linearChart.addView(viewA);
            }

            else if (height == 100)
            {
                viewA.setBackground(getActivity().getResources().getDrawable(R.drawable.bar_marks_drawable));
                viewA.setLayoutParams(new LinearLayout.LayoutParams(getHeightValue(getContext(), 11), getHeightValue(getContext(), height)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewA.getLayoutParams();
                params.setMargins(getHeightValue(getContext(), 6), 0, getHeightValue(getContext(), 6), 0);
                viewA.setLayoutParams(params);

                linearChart.addView(viewA);
            }

            else if (height > 10 && height < 100)
            {
                viewA.setBackground(getActivity().getResources().getDrawable(R.drawable.bar_marks_drawable_average));
                viewA.setLayoutParams(new LinearLayout.LayoutParams(getHeightValue(getContext(), 11), getHeightValue(getContext(), height)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewA.getLayoutParams();
                params.setMargins(getHeightValue(getContext(), 6), 0, getHeightValue(getContext(), 6), 0);
                viewA.setLayoutParams(params);

                linearChart.addView(viewA);
            }

            else if (height > 0 && height <= 10)
            {
                viewA.setBackground(getActivity().getResources().getDrawable(R.drawable.bar_marks_drawable_average));
                viewA.setLayoutParams(new LinearLayout.LayoutParams(getHeightValue(getContext(), 11), getHeightValue(getContext(), 10)));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewA.getLayoutParams();
                params.setMargins(getHeightValue(getContext(), 6), 0, getHeightValue(getContext(), 6), 0);
                viewA.setLayoutParams(params);

                linearChart.addView(viewA);
            }
        }
    }

    /**
     * Scales a size given for a density of 1.5 to the device's density bucket, using integer maths
     * that rounds down. At density 2.0, 100 becomes 133 and 11 becomes 14. At density 1.0, 100
     * becomes 66.
     */
    private static int getHeightValue(Context context, int height)
    {
        float density = context.getResources().getDisplayMetrics().density;

        if (density >= 4.0)
        {
            // Multiplying before dividing keeps precision: 11 * 8 / 3 gives 29, while 8 / 3 first
            // would give 2 and then 22.
            height = height * 8 / 3;
        }
        else if (density >= 3.0)
        {
            height *= 2;
        }
        else if (density >= 2.0)
        {
            height = height * 4 / 3;
        }
        else if (density >= 1.5)
        {
            height *= 1;
        }
        else if (density >= 1.0)
        {
            height = height * 2 / 3;
        }
        else
        {
            height /= 2;
        }
        return height;
    }

    /**
     * Returns 0 for an empty list. Otherwise it starts from the first element, so a list holding
     * only negative values still returns its largest value.
     */
    public int getHighScore(ArrayList<Integer> score)
    {
        int topScore = 0;
        if (score.size() != 0)
        {
            topScore = score.get(0);
            for (int i = 1; i < score.size(); i++)
            {
                if (score.get(i) > topScore)
                {
                    topScore = score.get(i);
                }
            }
        }
        return topScore;
    }

    /**
     * Sums into a double so the division is not an integer division. For example, scores 1 and 2
     * give 1.5, not 1. An empty list returns 0.
     */
    public double getAverageScore(ArrayList<Integer> score)
    {
        double averageScore = 0;
        if (score.size() != 0)
        {
            double s = 0;
            for (int i = 0; i < score.size(); i++)
            {
                s = s + score.get(i);
            }
            averageScore = s / score.size();
        }
        return averageScore;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Reloads on every resume so that scores saved while the user was away appear when they
        // come back.
        db = new HSC_DB_Helper(getActivity());
        historyScore = db.getScoreBarChart(subjectNameArray[pos]);
        Log.v("SIZE OF HISTORY SCORE", "" + historyScore.size());

        // Both layouts must be cleared first, or each resume would add ten more bars after the old
        // ones.
        outerLinearChart.removeAllViews();
        linearChart.removeAllViews();

        if (historyScore.size() > 0)
        {
            // Always draws exactly ten slots from the first ten scores in query order. Three
            // scores give three bars and seven empty slots, and any scores after the tenth are not
            // drawn.
            for (int j = 0; j < 10; j++)
            {
                if (j < historyScore.size())
                {
                    drawChart(1, historyScore.get(j));
                }
                else
                {
                    drawChart(1, -1);
                }
            }
        }
        else
        {
            for (int j = 0; j < 10; j++)
            {
                drawChart(1, -1);
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");

        // The labels are refreshed together with the chart, because the reloaded history may
        // differ from the one loaded in onCreateView.
        topScore.setText("" + getHighScore(historyScore));
        averageScore.setText(df.format(getAverageScore(historyScore)));
    }
}
