/*
 * Pages adapter items into grids of columns × rows cells, one SimpleGridLayout per page, as the
 * children of this PageScrollView. setAdapter clears everything, attaches the data-set observer
 * and calls layoutAllItems. That method fetches a view for each adapter position, reuses views
 * already built, and makes pages on demand through getGridLayout. When the item count drops, it
 * trims the extra views and pages. mItemViews is a flat list indexed by adapter position, and the
 * shared click listener uses it to turn a clicked view back into its position.
 */
package com.torsavio.kong;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class PagedGridView extends PageScrollView {

    /**
     * With the defaults, a page holds 5 × 1 = 5 items.
     */
    private final static int DEFAULT_COLUMN = 5;
    private final static int DEFAULT_ROW = 1;

    private int mColumnCount = DEFAULT_COLUMN;
    private int mRowCount = DEFAULT_ROW;

    private int mItemMarginLeft = 0;
    private int mItemMarginTop = 0;
    private int mItemMarginRight = 0;
    private int mItemMarginBottom = 0;
    private int mItemWidth = 0;
    private int mItemHeight = 0;
    private int mColumnSpace = 0;
    private int mRowSpace = 0;
    private  MyAdapter mAdapter;

    // save grid layout
    private ArrayList<SimpleGridLayout> mGridLayouts;

    // save item views in all pages
    private ArrayList<View> mItemViews;

    /**
     * Called with a null parent, the position found in mItemViews, and the clicked view's own id.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;


    public PagedGridView(Context context) {
        super(context);
        Log.w("###PagedGridView-构造","111");
        initialize(null);
    }

    public PagedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.w("###PagedGridView-构造","222");
        initialize(attrs);
    }

    public PagedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.w("###PagedGridView-构造","333");
        initialize(attrs);
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void setColumnCount(int column) {
        // Page capacity is columns × rows and is used as a divisor in getGridLayout, so zero would
        // divide by zero.
        if (column < 1) {
            throw new IllegalArgumentException("Argument 'column' must > 0");
        }
        mColumnCount = column;
        // Pages already in mGridLayouts keep their old settings; only createNewGridLayout reads
        // this field. getGridLayout uses the new capacity straight away.
        requestLayout();
    }

    public int getRowCount() {
        return mRowCount;
    }

    public void setRowCount(int row) {
        if (row < 1) {
            throw new IllegalArgumentException("Argument 'row' must > 0");
        }
        mRowCount = row;
        requestLayout();
    }

    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    public void setItemMarginLeft(int itemMarginLeft) {
        mItemMarginLeft = itemMarginLeft;
        requestLayout();
    }

    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    public void setItemMarginTop(int itemMarginTop) {
        mItemMarginTop = itemMarginTop;
        requestLayout();
    }

    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    public void setItemMarginRight(int itemMarginRight) {
        mItemMarginRight = itemMarginRight;
        requestLayout();
    }

    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    public void setItemMarginBottom(int itemMarginBottom) {
        mItemMarginBottom = itemMarginBottom;
        requestLayout();
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public void setItemWidth(int width) {
        mItemWidth = width;
        requestLayout();
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
        requestLayout();
    }

    public int getColumnSpace() {
        return mColumnSpace;
    }

    public void setColumnSpace(int width) {
        mColumnSpace = width;
        requestLayout();
    }

    public int getRowSpace() {
        return mRowSpace;
    }

    public void setRowSpace(int height) {
        mRowSpace = height;
        requestLayout();
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * attrs is not read here. The observer's two callbacks differ: onChanged reuses the existing
     * item views as convert views, while onInvalidated drops every view and page first, so all of
     * them are rebuilt.
     */
    private void initialize(AttributeSet attrs) {
        mGridLayouts = new ArrayList<>();
        mItemViews = new ArrayList<>();
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                layoutAllItems();
            }
            @Override
            public void onInvalidated() {
                resetList();
                layoutAllItems();

                // The listeners are told the current page again after the rebuild.
                onPageChange(getCurrentPageIndex(), getCurrentPage());
            }
        };
    }

    /**
     * Get item view count
     */
    public int getItemViewCount() {
        // Equals the number of positions that currently have a view, which after layoutAllItems
        // matches the adapter count.
        return mItemViews.size();
    }

    /**
     * Assigned in initialize, which every constructor calls, so it is non-null before setAdapter
     * can run.
     */
    private DataSetObserver mDataSetObserver;

    public void setAdapter (MyAdapter adapter) {
        Log.w("##PagedGridView","$$$0");
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        Log.w("##PagedGridView","$$$1");
        // Clearing before the new adapter is stored keeps the old adapter's views from being
        // passed to the new adapter's getView as convert views.
        resetList();
        Log.w("##PagedGridView","$$$2");


        mAdapter = adapter;
        if (adapter != null) {
            // The adapter gets the same listener that each item view gets, so its clicks also
            // resolve through mItemViews.
            mAdapter.setOnClickListener(mOnClickListener);
        }

        Log.w("##PagedGridView","$$$3");
        if (adapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        Log.w("##PagedGridView","$$$4");
        layoutAllItems();
        Log.w("PagedGridView","$$$5");
        onPageCountChange();
        Log.w("PagedGridView","$$$6");
        onPageChange(getCurrentPageIndex(), getCurrentPage());
        Log.w("PagedGridView","$$$7");
    }

    /**
     * Pages and item views are cleared together, because layoutAllItems assumes that position i's
     * view sits on page i / capacity.
     */
    private void resetList() {
        removeAllViews();
        mGridLayouts.clear();
        mItemViews.clear();
    }

    private void layoutAllItems() {

        if (mAdapter != null) {
            Log.e("TomLee","layoutAllItems");
            // Read before any pages are removed, so it can be compared with the new page count at
            // the end.
            int currPage = getCurrentPageIndex();
            int count = mAdapter.getCount();

            // layout widget
            for (int i = 0; i < count; i++) {
                SimpleGridLayout gridLayout = getGridLayout(i);
                View itemView = null;
                boolean newItem = false;
                // An existing view at the same position is handed to getView as the convert view.
                if (i < mItemViews.size()) {
                    itemView = mItemViews.get(i);
                } else {
                    newItem = true;
                }
                // For a position already in mItemViews, the returned view is neither stored nor
                // attached; only positions past the end of the list are added.
                itemView = mAdapter.getView(i, itemView, gridLayout);

                // 需要新增子View
                if (newItem && itemView != null) {
                    itemView.setOnClickListener(mOnClickListener);
                    mItemViews.add(itemView);
                    gridLayout.addView(itemView);
                }
            }

            // discard redundant widget, e.g. count 9 -> 7 in 3x3 GridLayout
            if (count < mItemViews.size()){

                int pageCapacity = mColumnCount * mRowCount;
                // A count of zero maps to page 0, so a page is still looked up (or created) when
                // the list empties.
                int endIndex = count <= 0 ? 0 : count - 1;
                SimpleGridLayout endGridLayout = getGridLayout(endIndex);

                // Items left on the last page minus the ones it should keep; 3x3 going from 9 to 7
                // items gives 9 - (7 - 0) = 2 views to drop, and 18 to 9 keeps all 9 on page 0.
                int needDiscardCount = endGridLayout.getChildCount() - (count - endIndex / pageCapacity * pageCapacity);
                if (needDiscardCount > 0) {
                    // Removal runs from the highest index down so lower indices stay valid. For
                    // 3x3 going from 9 to 7 items: j=1 removes cell 8 and mItemViews[8], then j=0
                    // removes cell 7 and mItemViews[7].
                    for (int j = needDiscardCount - 1; j >= 0; j--) {
                        int index = (count + j) % pageCapacity;
                        endGridLayout.removeViewAt(index);
                        mItemViews.remove(count + j);
                    }
                }

                // discard redundant gridlayout
                int lastNotEmptyPageIndex = (count - 1) / pageCapacity;
                int size = mGridLayouts.size();

                // Pages are removed from the end, so child index k and mItemViews list index k
                // stay aligned.
                for (int k = size - 1; k >= (lastNotEmptyPageIndex + 1); k--) {
                    removeViewAt(k);
                    mGridLayouts.remove(k);
                }

                if (count == 0 && mGridLayouts.size() > 0){
                    mGridLayouts.get(0).removeAllViews();
                }

                // discard redundant itemView
                if (count < mItemViews.size()) {
                    // Covers the views that lived on the pages just removed. For 3x3 going from 18
                    // to 5 items: four views leave page 0 above, page 1 is dropped, and its nine
                    // entries are cleared here.
                    for (int n = mItemViews.size() - 1; n >= count; n--) {
                        mItemViews.remove(n);
                    }
                }


                // Go to last page when current page is deleted
                int lastPageIndex = getPageCount() - 1;
                if (currPage > lastPageIndex) {
                    // Only reached when the count shrank, which is when pages can disappear under
                    // the current one.
                    scrollToPage(lastPageIndex);
                }
            }



        }
    }

    /**
     * Maps a position to its page, e.g. with 5 columns and 1 row, position 7 falls on page 7 / 5 =
     * 1. When the index is not yet present, a single new page is appended both to the list and as
     * a child view, so callers visit positions in ascending order. A negative position gives null.
     */
    private SimpleGridLayout getGridLayout(int itemPosition) {
        SimpleGridLayout gridLayout = null;
        if (0 > itemPosition) {
            gridLayout = null;
        } else {
            int pageCapacity = mColumnCount * mRowCount;
            int index = itemPosition / pageCapacity;

            if (index < mGridLayouts.size()) {
                gridLayout = mGridLayouts.get(index);
            } else {
                gridLayout = createNewGridLayout();
                mGridLayouts.add(gridLayout);
                addView(gridLayout);
            }
        }
        return gridLayout;
    }

    /**
     * Takes the view's current grid settings; later setter calls do not reach a page made here.
     */
    private SimpleGridLayout createNewGridLayout() {
        SimpleGridLayout gridLayout = new SimpleGridLayout(getContext());

        gridLayout.setColumnCount(mColumnCount);
        gridLayout.setRowCount(mRowCount);
        gridLayout.setItemWidth(mItemWidth);
        gridLayout.setItemHeight(mItemHeight);
        gridLayout.setColumnSpace(mColumnSpace);
        gridLayout.setRowSpace(mRowSpace);
        gridLayout.setItemMargin(
                mItemMarginLeft,
                mItemMarginTop,
                mItemMarginRight,
                mItemMarginBottom);

        return gridLayout;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // indexOf compares by equals and returns -1 for a view not in the list, such as
                // one the adapter attached itself.
                int itemPos = mItemViews.indexOf(v);
                mOnItemClickListener.onItemClick(null, v, itemPos, v.getId());
            }
        }
    };

}
