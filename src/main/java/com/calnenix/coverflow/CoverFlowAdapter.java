/*
 * Builds cover-flow cards from CoverFlowAdapterModel items. Each card shows a book cover and icon,
 * the subject name, the top and average of the score history, and a ten-slot bar chart of those
 * scores. Position 0 and the other positions inflate different layouts, but one ViewHolder looks
 * up the same view ids in both. getView binds the texts and images, clears both chart layouts,
 * then calls drawChart once per slot. drawChart sizes every bar from the display metrics through
 * the private size helpers, so bars scale with the screen, not with the card.
 */
package com.calnenix.coverflow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenix.hsc.R;
import com.calnenix.modelclass.CoverFlowAdapterModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoverFlowAdapter extends BaseAdapter {

    /**
     * Non-static, so drawChart can reach the outer adapter's context and bar-size helpers. Both
     * card layouts must contain every id looked up here, because getView writes to each of these
     * fields for every position.
     */
    private class ViewHolder {

        ImageView bookCover, bookIcon;
        TextView topScore, averageScore;
        TextView subjectName, textAvgScore, textTopScore;
        TextView percentageAverage, percentageTop;
        LinearLayout linearChart, outerLinearChart;
        String[] subjectHSCName;

        public ViewHolder(View view) {
            bookCover = (ImageView) view.findViewById(R.id.bookCover);
            bookIcon = (ImageView) view.findViewById(R.id.bookIcon);
            topScore = (TextView) view.findViewById(R.id.topScore);
            averageScore = (TextView) view.findViewById(R.id.averageScore);
            subjectName = (TextView) view.findViewById(R.id.subjectName);
            linearChart = (LinearLayout) view.findViewById(R.id.linearChart);
            outerLinearChart = (LinearLayout) view.findViewById(R.id.outerLinearChart);
            textAvgScore = (TextView) view.findViewById(R.id.textavgScore);
            textTopScore = (TextView) view.findViewById(R.id.textTopScore);
            percentageAverage = (TextView) view.findViewById(R.id.percentageAvg);
            percentageTop = (TextView) view.findViewById(R.id.percentageTop);
            subjectHSCName = view.getResources().getStringArray(R.array.subjectHSCName);
        }

        /**
         * Adds one slot per loop pass. Each slot puts a background bar of fixed height into
         * outerLinearChart and, for a height from 0 to 100, a score bar into linearChart. Any
         * other height, such as -1, adds no score bar, which leaves only the background.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void drawChart(int bar, int height) {

            for(int i = 1; i <= bar; i++){

                // New views are created on every call and nothing here removes old ones, so the
                // caller must clear both layouts before drawing again.
                View bar1 = new View(context);
                View bar2 = new View(context);
                bar2.setBackground(context.getResources().getDrawable(R.drawable.bar_normal_drawable));
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(getBarWidth(context), getBarHeight(context));

                bar2.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) bar2.getLayoutParams();
                // Margins go on both sides of the bar. On a screen 1080 px wide, that is 9 px on
                // each side of a 23 px bar.
                params2.setMargins(getBarSpaceWidth(context), 0, getBarSpaceWidth(context), 0);
                bar2.setLayoutParams(params2);
                outerLinearChart.addView(bar2);

                // A score of 0 still draws a bar at full 100-mark height, but with the zero-marks
                // drawable, so it stands apart from a perfect score.
                if (height == 0) {
                    bar1.setBackground(context.getResources().getDrawable(R.drawable.bar_marks_zero_drawable));
                    LinearLayout.LayoutParams layoutParams1 = new
                            LinearLayout.LayoutParams(getBarWidth(context),
                            getBarMarksHeight(context, 100));

                    bar1.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bar1.getLayoutParams();
                    params1.setMargins(getBarSpaceWidth(context), 0, getBarSpaceWidth(context), 0);
                    bar1.setLayoutParams(params1);

                    linearChart.addView(bar1);
                } else if (height == 100) {
                    bar1.setBackground(context.getResources().getDrawable(R.drawable.bar_marks_drawable));
                    LinearLayout.LayoutParams layoutParams1 = new
                            LinearLayout.LayoutParams(getBarWidth(context),
                            getBarMarksHeight(context, height));

                    bar1.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bar1.getLayoutParams();
                    params1.setMargins(getBarSpaceWidth(context), 0, getBarSpaceWidth(context), 0);
                    bar1.setLayoutParams(params1);

                    linearChart.addView(bar1);
                } else if (height > 10 && height < 100) {
                    bar1.setBackground(context.getResources().getDrawable(R.drawable.bar_marks_drawable_average));
                    LinearLayout.LayoutParams layoutParams1 = new
                            LinearLayout.LayoutParams(getBarWidth(context),
                            getBarMarksHeight(context, height));
                    bar1.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bar1.getLayoutParams();
                    params1.setMargins(getBarSpaceWidth(context), 0, getBarSpaceWidth(context), 0);
                    bar1.setLayoutParams(params1);
                    linearChart.addView(bar1);
                } else if (height > 0 && height <= 10) {
                    bar1.setBackground(context.getResources().getDrawable(R.drawable.bar_marks_drawable_average));
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getBarWidth(context),
                            getBarMarksHeight(context, 10));

                    bar1.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) bar1.getLayoutParams();
                    params1.setMargins(getBarSpaceWidth(context), 0, getBarSpaceWidth(context), 0);
                    bar1.setLayoutParams(params1);
                    linearChart.addView(bar1);
                }
            }
        }
    }

    Context context;

    /**
     * Card data in display order. Each position reads this list directly, and getCount returns its
     * size.
     */
    ArrayList<CoverFlowAdapterModel> list;

    public CoverFlowAdapter(Context context, ArrayList<CoverFlowAdapterModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows list order and is not tied to the item
        // itself.
        return position;
    }

    /**
     * Set by getBarHeight as a side effect. getBarMarksHeight declares a local variable of the
     * same name and leaves this field unchanged.
     */
    int barHeight;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Position 0 inflates the previous-year card and the others inflate the slide layout; the two
     * view types make the list recycle each card only into a position of its own layout.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (position == 0) {
                convertView = inflater.inflate(R.layout.previous_year_questions_coverflowcard, parent,
                        false);
            } else {
                convertView = inflater.inflate(R.layout.home_page_screen_slide, parent, false);
            }
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Typeface typefaceMontserratRegular = Typeface.createFromAsset(context.getAssets(),"Montserrat-Regular.ttf");
        Typeface typefaceMontserratBold = Typeface.createFromAsset(context.getAssets(),"Montserrat-Bold.otf");
        Typeface typefaceMontserratLight = Typeface.createFromAsset(context.getAssets(),"Montserrat-Light.otf");

        Typeface typefaceFrutigerBold = Typeface.createFromAsset(context.getAssets(),"Neue Frutiger Com Bold.otf");

        viewHolder.textAvgScore.setTypeface(typefaceMontserratBold);
        viewHolder.textTopScore.setTypeface(typefaceMontserratBold);
        viewHolder.percentageAverage.setTypeface(typefaceFrutigerBold);
        viewHolder.percentageTop.setTypeface(typefaceFrutigerBold);
        viewHolder.topScore.setTypeface(typefaceMontserratLight);
        viewHolder.averageScore.setTypeface(typefaceMontserratLight);
        viewHolder.subjectName.setTypeface(typefaceMontserratRegular);

        // The model getters' values go straight to setImageResource, which treats them as drawable
        // resource ids.
        viewHolder.bookCover.setImageResource(list.get(position).getBookCover());
        viewHolder.bookIcon.setImageResource(list.get(position).getBookIcon());
        viewHolder.subjectName.setText(list.get(position).getSubjectName());

        // Always shows two decimals: an average of 58.333… shows as "58.33", and an empty history
        // as "0.00".
        DecimalFormat df = new DecimalFormat("0.00");

        viewHolder.topScore.setText("" + getHighScore(list.get(position).getHistoryScore()));
        viewHolder.averageScore.setText(df.format(getAverageScore(list.get(position).getHistoryScore())));
        // The chart always has ten slots: the first ten scores are drawn and the rest are filled
        // with -1, which draws background bars only; scores beyond the tenth are not charted.
        // A recycled card still holds its earlier bars, so both layouts are cleared first.
        viewHolder.outerLinearChart.removeAllViews();
        viewHolder.linearChart.removeAllViews();
        // Both branches make ten drawChart calls. For example, a history of three scores draws
        // three score bars followed by seven background-only slots.
        if (list.get(position).getHistoryScore().size() > 0) {
            for (int p = 0; p < 10; p++) {
                if (p < list.get(position).getHistoryScore().size()) {
                    viewHolder.drawChart(1, list.get(position).getHistoryScore().get(p));
                } else {
                    viewHolder.drawChart(1, -1);
                }
            }
        } else {
            for (int p = 0; p < 10; p++) {
                viewHolder.drawChart(1, -1);
            }
        }
        return convertView;
    }

    //bar height get according to device height...
    private int getBarHeight(Context context) {
        // Takes 12% of the screen height. A screen 1920 px high gives (int) 230.4 = 230 px, which
        // is the height of every background bar.
        int height = context.getResources().getDisplayMetrics().heightPixels;
        barHeight = (int) (height * 0.12);
        return barHeight;
    }

    //bar width get according to device width...
    private int getBarWidth(Context context) {
        // Takes 2.2% of the screen width. A screen 1080 px wide gives (int) 23.76 = 23 px.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int barWidth = (int)(width * 0.022);
        return barWidth;
    }

    //bar height get according to device height and marks
    private int getBarMarksHeight(Context context, int marks) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Scales the marks onto the same 12% height used by getBarHeight. At 1920 px high, 50
        // marks gives (int)(50 × 2.304) = 115 px, and 100 marks gives 230 px, matching the
        // background bar.
        int barHeight = (int)(marks * ((height * 0.12) / 100));
        return barHeight;
    }

    //to set space between bars...
    private int getBarSpaceWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Takes 0.92% of the screen width and applies it as both the left and right margin. At
        // 1080 px wide that is 9 px per side, so each slot takes 23 + 9 + 9 = 41 px.
        int barSpaceWidth = (int) (width * 0.0092);
        return barSpaceWidth;
    }

    /**
     * Finds the largest value, seeded from the first element so that negative values compare
     * correctly. [40, 75, 60] gives 75, and an empty list gives 0.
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

    /**
     * Sums into a double so the fraction is kept: [40, 75, 60] gives 175 / 3 = 58.33…. An empty
     * history skips the division and returns 0 rather than NaN.
     */
    public double getAverageScore(ArrayList<Integer> score){

        double avgScore = 0;

        double totalMarks = 0;

        if(score.size() != 0){

            for (int i=0; i < score.size(); i++){
                totalMarks = totalMarks + score.get(i);
            }

            avgScore = totalMarks/score.size();
        }

        return avgScore;
    }
}
