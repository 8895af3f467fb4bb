/*
 * A LinearLayout that lets a ViewRevealManager act on the canvas before each child is drawn, so
 * reveal effects can be applied one child at a time. The manager can be swapped at any time, but
 * setViewRevealManager rejects null.
 */
package com.galtalio.selfcare.payment.circualreveal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import reveal.ViewRevealManager;

import java.util.Objects;

public class RevealLinearLayout extends LinearLayout
{
	private ViewRevealManager viewRevealManager = new ViewRevealManager();

	public RevealLinearLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * defStyle is accepted but not passed on, since super receives only context and attrs.
	 */
	public RevealLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		try
		{
			// The save comes before the manager's transform, and the restore sits in finally.
			// Whatever the manager applies for one child is undone before the next sibling is
			// drawn, even if drawing throws.
			canvas.save();
			viewRevealManager.transform(canvas, child);
			return super.drawChild(canvas, child, drawingTime);
		}
		finally
		{
			canvas.restore();
		}
	}

	public ViewRevealManager getViewRevealManager()
	{
		return viewRevealManager;
	}

	public void setViewRevealManager(ViewRevealManager viewRevealManager)
	{
		Objects.requireNonNull(viewRevealManager, "ViewRevealManager is null");
		this.viewRevealManager = viewRevealManager;
	}
}
