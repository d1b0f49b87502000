// Stand-in for the MaterialViewPager library widget (not served by any registry): a vertical
// layout of a Toolbar, a row of page titles and a ViewPager; the toolbar and title row take the
// colour the Listener gives for the current page.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.materialviewpager.header.HeaderDesign;

/**
 * Unlike the library's widget, which reads its own XML attributes and fades a collapsing header
 * image between pages, this is a flat stack whose only header effect is a colour, set at once with
 * no transition.
 */
public class MaterialViewPager extends LinearLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final Toolbar toolbar;
    private final TitleStrip titleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        toolbar = new Toolbar(context);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        toolbar.setNavigationIcon(a.getDrawable(0));
        a.recycle();
        titleStrip = new TitleStrip(context);
        viewPager = new ViewPager(context);
        // FragmentStatePagerAdapter needs the pager to have an id.
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyHeaderDesign(position);
            }
        });
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(titleStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        applyHeaderDesign(viewPager.getCurrentItem());
    }

    private void applyHeaderDesign(int page) {
        HeaderDesign design = listener == null ? null : listener.getHeaderDesign(page);
        if (design != null) {
            int color = ContextCompat.getColor(getContext(), design.getColorRes());
            toolbar.setBackgroundColor(color);
            titleStrip.setBackgroundColor(color);
        }
    }

    /** One clickable title per page; the current page's title is fully opaque. */
    public static class TitleStrip extends LinearLayout {
        TitleStrip(Context context) {
            super(context);
        }

        public void setViewPager(final ViewPager pager) {
            removeAllViews();
            // A pager without an adapter fails here with a NullPointerException, where the
            // library's tab strip checks for a missing adapter and throws IllegalStateException.
            PagerAdapter adapter = pager.getAdapter();
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < adapter.getCount(); i++) {
                final int page = i;
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setPadding(pad, pad, pad, pad);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pager.setCurrentItem(page);
                    }
                });
                addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
            select(pager.getCurrentItem());
        }

        private void select(int page) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(i == page ? 1f : 0.6f);
            }
        }
    }
}
