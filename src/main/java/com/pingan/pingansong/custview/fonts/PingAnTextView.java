/*
 * A TextView that replaces its typeface right after construction, whichever of the three
 * constructors runs, with the condensed bold Helvetica face that TextViewUtil.changeFont returns.
 */
package com.pingan.pingansong.custview.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pingan.pingansong.util.TextViewUtil;

public class PingAnTextView extends TextView {

    public PingAnTextView(Context context) {
        super(context);
        changeXXXXXXX_Regular(); 
    }

    public PingAnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeXXXXXXX_Regular();
    }

    public PingAnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        changeXXXXXXX_Regular();
    }

    /**
     * Needs getContext(), so it only works after the super constructor has run; calling it again
     * just reapplies the same typeface.
     */
    public void changeXXXXXXX_Regular(){
    	this.setTypeface(TextViewUtil.changeFont(getContext(),
				TextViewUtil.FONT_TYPE.HELVETICA_CONDENSED,
				TextViewUtil.HELVETICA_CONDENSED_TYPE.BOLD));
    }

}
