/*
 * Builds the home screen: a large image plus two thumbnails that switch it between an animated
 * mode and a static one, and a header button that opens the redeem history. The isShai flag holds
 * the current mode and decides where a tap on the large image leads: the flight flow, started with
 * the campaign's product id and coupon number, or the game. Both of those routes go through the
 * host activity, so the fragment must be attached to a WebContainerActivity. The history page is
 * pushed onto the back stack, so Back returns here.
 */
package com.pingan.pingansong.fragment.home;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.pingansong.R;
import com.pingan.pingansong.activity.WebContainerActivity;
import com.pingan.pingansong.fragment.GameRoomFragment;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.fragment.RedeemInfoFragment;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.CampaignInfo;

public class HomeRoomFragment extends PinganSuperFragment implements GameRoomFragment.GameRoomFragmentLinster {

    private Button infoBtn;
    private View footerViewSpace;
    private ImageButton imageButtonOne;
    private ImageButton imageButtonTwo;
    private ImageButton imageButtonThree;
    private ImageView bigImageView;
    private ImageView airplaneImageView;
    private ImageView gameImageView;
    private HomeRoomFragmentLinster aHomeRoomFragmentLinster;
    private AnimationDrawable rocketAnimation;
    /**
     * True while the animated thumbnail is selected; the two thumbnail handlers flip it, and the
     * large image's click handler reads it to choose a target.
     */
    private boolean isShai = true;

    public static interface HomeRoomFragmentLinster {
        void onHomeRoomEventDidEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so root layout params in the XML are not resolved against
        // the container.
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.home_room_fragment_layout, null);

        ((TextView) relativeLayout.findViewById(R.id.general_title_bar_tv)).setVisibility(View.GONE);
        ((ImageView) relativeLayout.findViewById(R.id.general_title_bar_imageView)).setImageResource(R.drawable.title);
        
        infoBtn = (Button) relativeLayout.findViewById(R.id.header_record_info_btn);
        imageButtonOne = (ImageButton) relativeLayout.findViewById(R.id.menu_button_1);
        imageButtonTwo = (ImageButton) relativeLayout.findViewById(R.id.menu_button_2);
        imageButtonThree = (ImageButton) relativeLayout.findViewById(R.id.menu_button_3);
        bigImageView = (ImageView) relativeLayout.findViewById(R.id.home_room_fragment_big_image);
        airplaneImageView = (ImageView) relativeLayout.findViewById(R.id.home_room_fragment_airplane_image);
        gameImageView = (ImageView) relativeLayout.findViewById(R.id.home_room_fragment_game_image);
        footerViewSpace = getActivity().findViewById(R.id.fragment_container_space);

        // The cast on the next line requires animation_shai to inflate to an AnimationDrawable.
        // This block runs on every onCreateView, so returning from the back stack restarts the
        // animation.
        bigImageView.setBackgroundResource(R.drawable.animation_shai);
        rocketAnimation = (AnimationDrawable) bigImageView.getBackground();
        rocketAnimation.start();
        return relativeLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        infoBtn.setVisibility(View.VISIBLE);
        infoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gotoRedeemInfoPage();
            }
        });
        bigImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the mode chosen by the thumbnails; it starts as true, so before any
                // thumbnail tap the flight flow opens.
                if(isShai){
                    showShaiAirPlaneFragment();
                }else{
                    startGameFragment();
                }
            }
        });
        airplaneImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // A new background drawable is loaded here, so the animation restarts from its
		        // first frame rather than resuming where the other handler stopped it.
		        bigImageView.setBackgroundResource(R.drawable.animation_shai);
		        rocketAnimation = (AnimationDrawable) bigImageView.getBackground();
		        rocketAnimation.start();
				airplaneImageView.setImageResource(R.drawable.thumb_selected);
				gameImageView.setImageResource(R.drawable.thumb02);
				isShai = true;
			}
		});
        gameImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the running animation before its drawable is replaced by the static image,
				// and leaves rocketAnimation pointing at the old drawable until the other
				// thumbnail reloads it.
				rocketAnimation.stop();
				bigImageView.setBackgroundResource(R.drawable.index_1111_image);
				airplaneImageView.setImageResource(R.drawable.thumb);
				gameImageView.setImageResource(R.drawable.thumb02_selected);
				isShai = false;
			}
		});
        
    }

    public void setHomeRoomFragmentListener(HomeRoomFragmentLinster aListener) {
        aHomeRoomFragmentLinster = aListener;
    }

    private void gotoRedeemInfoPage() {
        //设置兑换历史记录界面
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = new RedeemInfoFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // Tagged with the class name and added to the back stack, so Back pops the history page
        // and rebuilds this fragment's view.
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }
    
    private void startGameFragment(){
        // The cast throws ClassCastException if the host activity is of any other type.
        WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
        webContainerActivity.startGameFragment();
	}
    
    private void showShaiAirPlaneFragment(){  
        WebContainerActivity webContainerActivity = (WebContainerActivity) getActivity();
        // The product id and coupon number come from the airplane campaign info held by the
        // activity and are passed straight to the flight fragment.
        CampaignInfo campaignInfo = webContainerActivity.getAirCampaignInfo();
        String productId = campaignInfo.directWinProductId;
        String useCoupon = campaignInfo.winCouponNumber;
        webContainerActivity.startShaiairFragment(productId, useCoupon);
    }

	@Override
	public void onGameRoomEventDidEnd() {

	}

}
