/*
 * Rounded image that can draw a centred play button with a grey ring arc showing how much has been
 * watched. Nothing extra is drawn until loadResources has set the play button. After that, each
 * onDraw centres the button and draws the arc from the value given to setPercentageWatched.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rocstar.tv.es.R;

public class ContinueWatchingImageView extends RoundedImageView {
	
	
	private RectF arcBounds;
	private Bitmap bitmap;
	private Paint arcPaint = new Paint();
	private RectF bounds = new RectF();
	private float percentageWatched = 0;
	private Drawable playButton;
	private int strokeWidth = 7;
	

	public ContinueWatchingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	

	/**
	 * Must be called before the play button and arc can appear. It also sets up the arc's grey 7
	 * px stroke.
	 */
	public void loadResources()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			playButton = getContext().getDrawable(R.drawable.play_button);
		}else{
			playButton = ContextCompat.getDrawable(getContext(), R.drawable.play_button);
		}
		
		arcBounds = new RectF();
		
		bitmap = Bitmap.createBitmap(playButton.getIntrinsicWidth(),
	            playButton.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(Color.GRAY);
	}
	
	
	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
	}

	

	private void init() {
	
		
	}


	
	

	@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			if(playButton == null)
				return;

			// Centres the drawable at its intrinsic size; integer division rounds each half down.
			playButton.setBounds((getWidth()/2) - playButton.getIntrinsicWidth()/2,
					getHeight()/2 - playButton.getIntrinsicHeight()/2,
					getWidth()/2 + playButton.getIntrinsicWidth()/2,
					getHeight()/2 + playButton.getIntrinsicHeight()/2);
			
			playButton.draw(canvas);
			
			// The arc's square extends from the centre by a quarter of the button's intrinsic size
			// plus half the stroke. For an 80 px button that is 80/2/2 + 7/2 = 20 + 3 = 23 px.
			arcBounds.set((getWidth() / 2) - (playButton.getIntrinsicWidth() / 2) / 2 - strokeWidth / 2, (getHeight() / 2) - (playButton.getIntrinsicHeight() / 2) / 2 - strokeWidth / 2, (getWidth() / 2) + (playButton.getIntrinsicWidth() / 2) / 2 + strokeWidth / 2, (getHeight() / 2) + (playButton.getIntrinsicHeight() / 2) / 2 + strokeWidth / 2);
			// Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent: 25
			// gives 90 degrees and 100 gives a full circle.
			canvas.drawArc(arcBounds, -90,(float) (percentageWatched*3.6), false, arcPaint);
		}
	
	public void setPercentageWatched(float percentWatched)
	{
		this.percentageWatched = percentWatched;
		// Only a positive value triggers a redraw. Zero or less is stored and used at the next
		// redraw that happens for another reason.
		if(percentWatched > 0){
			this.invalidate();
		}
	}

}
