package me.MasterMind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class CustomImageButton extends ImageButton {
	  float coordX = 0.0f;
	  float coordY = 0.0f;
	  int largeur = 0;
	  int hauteur = 0;
	    
	  public CustomImageButton(Context context){super(context);}
	  public CustomImageButton(Context context, AttributeSet attrs) {super(context, attrs);}
	  public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}	  

	  public void setTaille(int w, int h){
		  largeur = w;
		  hauteur = h;
	  }

	  // Only stores the X position; it is applied when setY is called.
	  public void setX (float positionV){
		coordX = positionV;
	  }	

	  // Places the button through RelativeLayout margins using the stored size and X position.
	  public void setY (float positionV){
		coordY = positionV;
		// Call setTaille and setX first, since these params take the stored size and X, which stay
		// 0 until set. They replace any earlier params.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( largeur, hauteur );
	    // The cast truncates, so 12.7 gives a 12-pixel margin.
	    layoutParams.leftMargin = (int) coordX;
	    layoutParams.topMargin = (int) coordY;
	    setLayoutParams(layoutParams);
	  }	     
}
