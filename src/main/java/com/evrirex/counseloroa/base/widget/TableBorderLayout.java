/*
 * Lays out the views of a BaseAdapter as a grid of table rows with a fixed number of columns, and
 * stretches every column to share the width. setAdapter stores the adapter and the column count,
 * then drawLayout rebuilds all the rows. A short last row is padded with invisible cells so that
 * it stays aligned with the rows above it.
 */
package com.evrirex.counseloroa.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableBorderLayout extends TableLayout{
    private BaseAdapter mAdapter;
    private int column=0;
    private Context mContext;

    public TableBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        this.setStretchAllColumns(true);
    }
    private void drawLayout(){
        removeAllViews();
        int count = mAdapter.getCount();
        // pad the cell count up to a full last row
        int mCount=count;
        // For example, 5 items in 3 columns give 5 % 3 = 2, so mCount = 3 + 5 - 2 = 6, which adds
        // one filler cell. Fewer items than columns, such as 2 items in 3 columns, give exactly 3
        // cells.
        if(count<column){
            mCount=column;
        }else{
            if(count%column!=0) {
                mCount = column + count - count % column;
            }
        }
        TableRow tr=null;
        for (int i = 0; i < mCount; i++) {
            View v;
            if(i>=count){
                // Filler cells reuse the last item's view and are hidden with INVISIBLE rather
                // than GONE, so they still take up their column's width.
                v = mAdapter.getView(count-1, null,null);
                v.setVisibility(INVISIBLE);
            }else {
                v = mAdapter.getView(i, null, null);
            }
            if(i%column==0){
                tr = new TableRow(mContext);
            }
            if(tr!=null)
            tr.addView(v);
            // Each new row is attached right after its first cell is added, and the later cells of
            // that row are appended to the row already attached.
            if(i%column==0){
                addView(tr,new TableLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setAdapter(BaseAdapter adapter, int column){
        // A null or empty adapter returns early and leaves the current rows, adapter and column
        // count unchanged.
        if(adapter==null||adapter.getCount()==0)
            return;
        this.mAdapter=adapter;
        this.column=column;
        drawLayout();
    }
}
