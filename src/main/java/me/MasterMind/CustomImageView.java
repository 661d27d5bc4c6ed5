package me.MasterMind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomImageView extends ImageView {
	  float coordX = 0.0f;
	  float coordY = 0.0f;
	  int largeur = 0;
	  int hauteur = 0;

	  public CustomImageView(Context context){super(context);}
	  public CustomImageView(Context context, AttributeSet attrs) {super(context, attrs);}

	  public void setTaille(int w, int h){
		  largeur = w;
		  hauteur = h;
	  }

	  // Only stores the X position; it is applied when setY is called.
	  public void setX (float positionV){
		coordX = positionV;
	  }

	  // Places the view through RelativeLayout margins using the stored size and X position.
	  public void setY (float positionV){
		coordY = positionV;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( largeur, hauteur );
	    layoutParams.leftMargin = (int) coordX;
	    layoutParams.topMargin = (int) coordY;
	    setLayoutParams(layoutParams);
	  }

	  // Sets the margins of the view's current LayoutParams.
	  public void setMargins (View v, int l, int t, int r, int b) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		p.setMargins(l, t, r, b);
		v.requestLayout();
	  }

	  // Fades the peg out and leaves it empty. Its colour is forgotten at once; its image goes at
	  // the end of the fade, unless a colour was placed in it meanwhile.
	  public void Anime (final CustomImageView pion) {
		pion.setTag(null);
		pion.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (pion.getTag() == null) {
					pion.setImageDrawable(null);
				}
				pion.setAlpha(1f);
			}
		});
	  }
}
