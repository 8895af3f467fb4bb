/*
 * A ViewPager whose height follows its first child: it measures as usual, then measures that child
 * and measures itself again with the child's height as an exact size.
 */
package com.galtalio.selfcare.payment.creditcard.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class HeightWrappingViewPager extends ViewPager
{

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View firstChild = getChildAt(0);
        firstChild.measure(widthMeasureSpec, heightMeasureSpec);
        // The first super call lets ViewPager add its pages before child 0 is read; pages taller
        // than the first child get no extra room.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY));

    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
