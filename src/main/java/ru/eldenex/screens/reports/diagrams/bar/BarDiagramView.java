/*
 * Draws a bar chart of the adapter's values straight onto the canvas: a solid left line, three
 * dashed grid lines, one bar per positive value scaled against a rounded-up maximum, a baseline,
 * and four value labels in the right margin. Each drawn bar's rectangle is stored in rectValues
 * together with its item and value. On finger lift, onTouchEvent hit-tests these rectangles,
 * records the hit as selectedRect, triggers a redraw in a darker colour, and places a label above
 * the bar showing the value and the adapter's formatted date. setDataAdapter clears the selection
 * and requests a redraw.
 */
package ru.eldenex.screens.reports.diagrams.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import fonts.AppTypefaces;

import app.util2.AppUtils;

import ru.dalvetix.R;

/**
 * Отображает столбчатую диаграмму значений по дням/неделям, в зависимости от того, какие данные задать.
 */

public class BarDiagramView extends FrameLayout {
    public Paint axisPaint;
    public Paint barPaint;
    public Paint textPaint;
    public Paint gridPaint;

    public DataAdapter<?> adapter;
    /**
     * Rebuilt on every draw; RectF compares by coordinates, so a selectedRect kept from an earlier
     * draw still finds its entry while the bar's geometry is unchanged.
     */
    public HashMap<RectF, Pair<?, Integer>> rectValues=new HashMap<>();
    public RectF selectedRect;
    public LinearLayout labelLayout;

    public DashPathEffect dashEffect=new DashPathEffect(new float[]{10, 10}, 0);
    /**
     * Right margin reserved for the value labels; a quarter of it serves as the offset of the left
     * line and the baseline.
     */
    public int axisWidth;

    public BarDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisWidth=AppUtils.dpToPx(56, context);
        axisPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(0xff323b49);
        axisPaint.setStrokeWidth(AppUtils.dpToPx(1, context));
        axisPaint.setStyle(Paint.Style.STROKE);

        gridPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(0xfff1f2f4);
        gridPaint.setStrokeWidth(AppUtils.dpToPx(1, context));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStyle(Paint.Style.STROKE);
        barPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(0xff0caf60);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff000000);
        textPaint.setTextSize(AppUtils.dpToPx(12, getContext()));
        textPaint.setTypeface(AppTypefaces.regular);
        // FrameLayout skips onDraw by default, so without this nothing is drawn.
        setWillNotDraw(false);
        // Added with FrameLayout layout params, which onTouchEvent later casts and sets margins
        // on; hidden until a bar is tapped.
        labelLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_report_bar_diagram_label, this, false);
        AppTypefaces.apply(AppTypefaces.gilroyBold, ((TextView) labelLayout.getChildAt(0)));
        AppTypefaces.apply(AppTypefaces.regular, ((TextView) labelLayout.getChildAt(1)));
        ((TextView) labelLayout.getChildAt(1)).setTextColor(0xff000000);
        addView(labelLayout);
        labelLayout.setVisibility(GONE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // проверяем, имеем ли мы адаптер

        if(adapter==null) return;
        // Cleared so bars from an earlier size or data set stop acting as hit targets.
        rectValues.clear();

        // ширина столбца с учетом промежутка между столбцами
        if (adapter.getCount() != 0) {
            int columnWidth=(getWidth()-axisWidth)/adapter.getCount()/2;
        }
        int axisEnd=axisWidth/4;

        // The left line is drawn solid, then the dash effect is restored for the grid.
        gridPaint.setPathEffect(null);
        canvas.drawLine(axisEnd, getHeight()-axisEnd, axisEnd, 0, gridPaint);
        gridPaint.setPathEffect(dashEffect);

        // Grid lines sit at one, two and three thirds of the plot height; with height 314 and
        // axisEnd 14, step is 100 and the lines fall at y 200, 100 and 0.
        int step=(getHeight()-axisEnd)/3;
        for(int hor=1;hor<4;hor++){
            canvas.drawLine(
                    axisEnd,
                    getHeight()-axisEnd-hor*step,
                    getWidth()-axisWidth,
                    getHeight()-axisEnd-hor*step,
                    gridPaint);
        }

        int columnWidthFromSize=getWidth()-axisEnd-axisWidth;
        // Guards the division when the adapter is empty.
        int barWidth=columnWidthFromSize/(adapter.getCount()>0?adapter.getCount():1);
        int barRound=AppUtils.dpToPx(2,getContext());

        // Rounds the maximum up to a round scale: 347 becomes 3 with pow 2, then 4, then 400; 10
        // is not above 10, so it becomes 11; 0 becomes 1, which keeps bar heights from dividing by
        // zero.
        int maxValue=getMaxValue();
        int pow=0;
        while(maxValue>10){
            maxValue/=10;
            pow++;
        }
        maxValue++;
        for(int i=0;i<pow;i++){
            maxValue*=10;
        }

        if(adapter.getCount()!=0) {
            // Values and items are read in step, so both must yield at least getCount elements or
            // next() throws NoSuchElementException.
            Iterator<Integer> valuesIt = adapter.getValues().iterator();
            Iterator<?> itemsIt = adapter.getItems().iterator();
            barPaint.setColor(0xff0caf60);

            for (int i = 0; i < adapter.getCount(); i++) {
                int left = axisEnd + i * barWidth;
                Integer value = valuesIt.next();
                Object item = itemsIt.next();
                // Zero and negative values get neither a bar nor a hit rectangle; a null value
                // fails when unboxed.
                if(value>0) {
                    // The bar fills the right two thirds of its slot and rises value/maxValue of
                    // the plot height: value 200, max 400, height 314, axisEnd 14 gives a top of
                    // 300 - 150 = 150.
                    RectF r = new RectF(left+barWidth/3,
                            getHeight() - axisEnd - (int) ((float) value / maxValue * (float) (getHeight() - axisEnd)),
                            left + barWidth,
                            getHeight() - axisEnd + barRound /3);
                    rectValues.put(r, new Pair<Object, Integer>(item, value));
                    canvas.drawRoundRect(r, barRound, barRound, barPaint);
                }
            }
        }
        // The selected bar is painted again over its normal one in the darker colour; the green is
        // restored at the start of the next draw that has bars.
        if(selectedRect!=null){
            barPaint.setColor(0xff219653);
            canvas.drawRoundRect(selectedRect, barRound, barRound, barPaint);
        }
        // Drawn after the bars so it covers their bottoms, which reach barRound/3 below it.
        canvas.drawLine(0, getHeight()-axisEnd, getWidth()-axisWidth+axisEnd, getHeight()-axisEnd, axisPaint);

        // подписи оси y
        if(getMaxValue()!=0) {
            // Labels read 0, max/3, 2max/3 and max, in line with the grid lines; the top one is
            // shifted down 10dp because its y is close to the top edge of the view.
            float steps=maxValue/3f;
            float curr=0;
            for(int step1=0; step1<4; step1++){
                String text = formatValue(curr);
                if (step1 < 3) {
                    canvas.drawText(text, axisEnd * 1.5f + (getWidth() - axisWidth), getHeight() - axisEnd - step1 * step, textPaint);
                } else {
                    canvas.drawText(text, axisEnd * 1.5f + (getWidth() - axisWidth), getHeight() - axisEnd - step1 * step + AppUtils.dpToPx(10, getContext()), textPaint);
                }
                curr+=steps;
            }
        }
    }
    /**
     * Values of four or more integer digits become thousands with one truncated decimal (1333.3
     * gives 1.3k); a fraction below 0.1 is dropped (400.0 gives 400); otherwise one decimal is
     * kept by truncation (133.33 gives 133.3).
     */
    public final String formatValue(float curr){
        int i=(int)curr;
        String string=Integer.toString(i);
        if(string.length()>3){
            return ""+(((int)(curr/100.0f)/10.0f))+"k";
        }
        if(curr-i<0.1f){
            return string;
        }else{
            return Float.toString(((int)(curr*10f)/10f));
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts are handled, but returning true for every event keeps the whole
        // gesture, including the lift, coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The previous selection is kept so the redraw and label update happen only when the
            // tapped bar changes; a tap outside every bar clears the selection.
            RectF last=selectedRect;
            selectedRect = null;
            Set<RectF> rectFs = rectValues.keySet();
            if (rectFs != null) {
                Iterator<RectF> iterator = rectFs.iterator();
                while (iterator.hasNext()) {
                    RectF r;
                    if ((r = iterator.next()).contains(x, y)) {
                        selectedRect=r;
                        break;
                    }
                }
            }
            if(!AppUtils.areEqual(selectedRect,last)){
                postInvalidate();

                labelLayout.setVisibility(selectedRect != null ? VISIBLE : GONE);
                if (selectedRect != null) {
                    Pair<?, Integer> pair = rectValues.get(selectedRect);
                    TextView client = ((TextView) labelLayout.getChildAt(0));
                    TextView date = ((TextView) labelLayout.getChildAt(1));
                    client.setText(Integer.toString(pair.second));
                    // Items must be Date instances, or this cast throws ClassCastException.
                    date.setText(adapter.formatDate((Date) pair.first));
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) labelLayout.getLayoutParams();
                    labelLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int width = labelLayout.getMeasuredWidth();
                    int height = labelLayout.getMeasuredHeight();
                    int axis = axisWidth / 4;
                    int margin= AppUtils.dpToPx(4,getContext());
                    // Centres the label over the bar, never left of 0, and places its bottom 4dp
                    // above the bar top, but never less than 4dp from the top of the view.
                    lp.setMargins(Math.max((int) (selectedRect.left + selectedRect.right) / 2 - width / 2, 0),
                            Math.max(getHeight()-axis-(height+(int)selectedRect.height())-margin,margin), 0, 0);
                }
            }
        }
        return true;
    }



    /**
     * Gives 0 with no adapter, no values or only non-positive values.
     */
    private int getMaxValue(){
        int max=0;
        if(adapter!=null){
            for(Integer value:adapter.getValues()){
                if(value>max)
                    max=value;
            }
        }
        return max;
    }
    private int getMinValue(){
        if(adapter!=null){
            int min=Integer.MAX_VALUE;
            for(Integer value:adapter.getValues()){
                if(value<min)
                    min=value;
            }
            return min;
        }
        return 0;
    }



    /**
     * getValues and getItems are read as parallel sequences of getCount entries; formatDate
     * renders an item's date for the label.
     */
    public static abstract class DataAdapter<T>{
        public abstract Iterable<Integer> getValues();
        public abstract Iterable<T> getItems();
        public abstract int getCount();
        public abstract String formatDate(Date date);
    }
    /**
     * The selection is dropped because its rectangle belongs to the previous data.
     */
    public void setDataAdapter(DataAdapter<?> dataAdapter){
        adapter=dataAdapter;
        labelLayout.setVisibility(GONE);
        selectedRect=null;
        postInvalidate();
    }
}
