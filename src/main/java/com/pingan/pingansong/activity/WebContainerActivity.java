/*
 * Runs the app's main screen: a fragment container under a three-button footer, where each button
 * swaps in a tab fragment, marks itself selected and clears the other two. Tab switches go through
 * startTabFragmentTransaction, which empties the back stack before replacing the container. The
 * ShaiAirplane screen is instead pushed onto the back stack, so back returns to the screen beneath
 * it. The selected state of the second footer button doubles as the flag that decides whether
 * pausing stops sound and a running GameRoomFragment, and whether resuming resets it. At creation
 * the activity also registers itself as the BootReceiver message listener, starts BootService, and
 * starts a campaign query whose cached result the two campaign lookups read.
 */
package com.pingan.pingansong.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.renronia.cron4j.BootReceiver;
import com.renronia.cron4j.BootService;
import com.pingan.paframe.PAFrameConfig;
import com.pingan.pingansong.Constants;
import com.pingan.pingansong.R;
import com.pingan.pingansong.factory.CustomServiceFactory;
import com.pingan.pingansong.factory.GeneralServiceFactory;
import com.pingan.pingansong.factory.SoundEffectManager;
import com.pingan.pingansong.factory.TalkingDataHelper;
import com.pingan.pingansong.fragment.GameRoomFragment;
import com.pingan.pingansong.fragment.PinganSuperFragment;
import com.pingan.pingansong.fragment.RedeemCenterFragment;
import com.pingan.pingansong.fragment.account.AccountDetailsFragment;
import com.pingan.pingansong.fragment.account.AccountFragment;
import com.pingan.pingansong.fragment.account.AccountSuccessFragment;
import com.pingan.pingansong.fragment.home.HomeRoomFragment;
import com.pingan.pingansong.fragment.home.ShaiAirplaneFragment;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.CampaignInfo;
import com.pingan.pingansong.pojo.QueryPlayInfosForPas.QueryPlayInfosForPas;
import com.pingan.pingansong.pojo.RedeemProdouctByFin.RedeemProdouctByFin;
import com.pingan.pingansong.service.callback.SuperCallBack;
import com.pingan.pingansong.util.LogController;
import com.pingan.pingansong.util.NetworkConnective;
import com.pingan.pingansong.util.PingAnUtil;

/**
 * Acts as the GameRoomFragment listener, so a finished game leads to tab one, and as the
 * BootReceiver message listener.
 */
public class WebContainerActivity extends AndroidProjectFrameworkActivity
        implements GameRoomFragment.GameRoomFragmentLinster, BootReceiver.OnMessageListener {

    /**
     * The isSelected flags of the three footer buttons record which tab is current; every start
     * method sets exactly one of them.
     */
    private RelativeLayout imageButtonOne;
    private RelativeLayout imageButtonTwo;
    private RelativeLayout imageButtonThree;
    /**
     * Footer container that setTabHidden shows or hides together with the spacer below.
     */
    private RelativeLayout footerRelativeLayout;
    /**
     * Spacer that reserves room for the footer, sized to 12% of the display width while the footer
     * is shown and 0 while it is hidden.
     */
    private View footerViewSpace;
    /**
     * Single listener told when the campaign query returns; null means nothing is told.
     */
    private QueryPlayInfosForPasListener queryPlayInfosForPasListener;
    /**
     * Latest campaign query result; it stays null until the callback fires, so the lookups return
     * null before then.
     */
    private QueryPlayInfosForPas campaignInfoForPas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_web_container);

        footerViewSpace = findViewById(R.id.fragment_container_space);
        ViewGroup.LayoutParams layoutParams = footerViewSpace.getLayoutParams();
        // The spacer height is 12% of the display width, truncated: a 1080 px wide display gives
        // 129.6, so 129 px.
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.12f);
        footerViewSpace.setLayoutParams(layoutParams);

        // The button fields must be assigned here before startTabTwoFragment, which dereferences
        // them.
        createFooterButtonEvent();
        startTabTwoFragment();

        addPNS();
        TalkingDataHelper.trackEventWithName(WebContainerActivity.this, TalkingDataHelper.TD_EVENT_SHOW_LANDING_PAGE);

        callApiQueryPlayInfosForPas();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true stops a running game, which onResume then resets to its start.
        stopMusicIfNeeded(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMusicIfNeeded();
    }

    private void addPNS() {
        // Framework configuration runs before the receiver and service are set up.
        PAFrameConfig.config(getApplicationContext());
        BootReceiver.setOnMessageListener(this);
        BootService.start(this);
    }

    private void createFooterButtonEvent() {
        imageButtonOne = (RelativeLayout) findViewById(R.id.menu_button_1);
        imageButtonTwo = (RelativeLayout) findViewById(R.id.menu_button_2);
        imageButtonThree = (RelativeLayout) findViewById(R.id.menu_button_3);
        footerRelativeLayout = (RelativeLayout) findViewById(R.id.overlay_container_relative_layout);
        imageButtonOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LogController.log("imageButtonOne Clicked");
                startTabOneFragment();
            }
        });
        imageButtonTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LogController.log("imageButtonTwo Clicked");
                startTabTwoFragment();
            }
        });
        imageButtonThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LogController.log("imageButtonThree Clicked");
                startTabThreeFragment();
            }
        });
    }

    /**
     * Tab switches leave no history: if the back stack has entries, popping up to and including
     * the first one empties it, so an open ShaiAirplane screen is discarded. The replace is not
     * added to the back stack, so back cannot return to the previous tab. The queued pop runs
     * before this commit because pending operations execute in order.
     */
    private void startTabFragmentTransaction(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(0);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    private void startTabOneFragment() {

        // While offline with no cached flag for tab one, a dialog is shown and nothing else
        // changes. With either network or the flag set, the tab opens.
        if (!NetworkConnective.checkNetwork(WebContainerActivity.this)
                && !CustomServiceFactory.getInAppDataManager()
                .getSharedPreferences().getBoolean(Constants.SHARED_PREFERENCE_TAB_1_CACHE_KEY, false)) {
            GeneralServiceFactory.getAlertDialogService()
                    .makeNativeDialog(WebContainerActivity.this, getString(R.string.error),
                    getString(R.string.no_network_connection), getString(R.string.ok_btn),
                    null, null, null, false, true);
            return;
        }

        // The fragment is replaced only if tab one is not already selected. Sound effects are
        // stopped either way.
        if (!imageButtonOne.isSelected()) {
            imageButtonOne.setBackgroundResource(R.drawable.center_selected_bg);
            imageButtonTwo.setBackgroundResource(R.drawable.center_unselect_bg);
            imageButtonThree.setBackgroundResource(R.drawable.center_unselect_bg);
            imageButtonOne.setSelected(true);
            imageButtonTwo.setSelected(false);
            imageButtonThree.setSelected(false);

            Fragment aFragment = new RedeemCenterFragment();
            startTabFragmentTransaction(aFragment);
        }

        SoundEffectManager.getDefaultManager().stopAllPlayer();
    }

    /**
     * Unlike tabs one and three, tab two has no network check and is recreated even when already
     * selected. It also restores the footer that other screens hide.
     */
    public void startTabTwoFragment() {

        imageButtonOne.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonTwo.setBackgroundResource(R.drawable.center_selected_bg);
        imageButtonThree.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonOne.setSelected(false);
        imageButtonTwo.setSelected(true);
        imageButtonThree.setSelected(false);

        Fragment aFragment = new HomeRoomFragment();
        startTabFragmentTransaction(aFragment);

        setTabHidden(false);
    }

    /**
     * The game counts as tab two, so pause and resume handling applies to it. The listener is set
     * before the commit so a game end reaches onGameRoomEventDidEnd. Footer visibility is left as
     * it is.
     */
    public void startGameFragment() {

        imageButtonOne.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonTwo.setBackgroundResource(R.drawable.center_selected_bg);
        imageButtonThree.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonOne.setSelected(false);
        imageButtonTwo.setSelected(true);
        imageButtonThree.setSelected(false);

        Fragment aFragment = new GameRoomFragment();
        ((GameRoomFragment) aFragment).setGameRoomFragmenetListener(this);
        startTabFragmentTransaction(aFragment);
    }

    /**
     * The footer is hidden and the screen is added to the back stack, so back pops to the previous
     * fragment. The footer selection is not changed, and the next tab switch clears this entry.
     */
    public void startShaiairFragment(String productId, String useCoupon) {

        setTabHidden(true);

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = new ShaiAirplaneFragment();
        Bundle args = new Bundle();
        args.putString("KEY_SAI_PRODUCT_ID", productId);
        args.putString("KEY_SAI_USE_COUPON", useCoupon);
        f.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, f, f.getClass().getName());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The product info travels as a Serializable argument. The footer is hidden and the button
     * selection is left as it was.
     */
    public void startAccountSuccessFragment(RedeemProdouctByFin productInfo) {
        AccountSuccessFragment accountSuccessFragment = new AccountSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("productInfo", productInfo);
        accountSuccessFragment.setArguments(bundle);
        startTabFragmentTransaction(accountSuccessFragment);

        setTabHidden(true);
    }

    /**
     * Tab three checks the tab-two cache key, not a key of its own. It has no isSelected guard, so
     * it is rebuilt on every tap.
     */
    public void startTabThreeFragment() {

        if (!NetworkConnective.checkNetwork(WebContainerActivity.this)
                && !CustomServiceFactory.getInAppDataManager()
                .getSharedPreferences().getBoolean(Constants.SHARED_PREFERENCE_TAB_2_CACHE_KEY, false)) {
            GeneralServiceFactory.getAlertDialogService()
                    .makeNativeDialog(WebContainerActivity.this, getString(R.string.error),
                    getString(R.string.no_network_connection), getString(R.string.ok_btn),
                    null, null, null, false, true);
            return;
        }

        imageButtonOne.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonTwo.setBackgroundResource(R.drawable.center_unselect_bg);
        imageButtonThree.setBackgroundResource(R.drawable.center_selected_bg);
        imageButtonOne.setSelected(false);
        imageButtonTwo.setSelected(false);
        imageButtonThree.setSelected(true);

        String userAccountId = PingAnUtil.getUserId(this);
        // A null or empty user id shows the account fragment with the footer hidden; any other id
        // shows the details with the footer visible.
        if (userAccountId == null || "".equals(userAccountId)) {
            Fragment aFragment = new AccountFragment();
            startTabFragmentTransaction(aFragment);

            setTabHidden(true);
        } else {
            Fragment aFragment = new AccountDetailsFragment();
            startTabFragmentTransaction(aFragment);


            setTabHidden(false);
        }

        SoundEffectManager.getDefaultManager().stopAllPlayer();
    }

    /**
     * Hiding collapses the spacer to 0 and removes the footer from layout (GONE). Showing
     * recomputes the same 12%-of-width height used in onCreate.
     */
    public void setTabHidden(boolean isHiden) {
        if (isHiden) {
            ViewGroup.LayoutParams layoutParams = footerViewSpace.getLayoutParams();
            layoutParams.height = 0;
            footerViewSpace.setLayoutParams(layoutParams);
            footerRelativeLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = footerViewSpace.getLayoutParams();
            layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.12f);
            footerViewSpace.setLayoutParams(layoutParams);
            footerRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops all sound players only while tab two is selected; with isGameReset a running game is
     * stopped too.
     */
    private void stopMusicIfNeeded(boolean isGameReset) {
        if (imageButtonTwo.isSelected()) {
            SoundEffectManager.getDefaultManager().stopAllPlayer();
            if (isGameReset) {
                FragmentManager fm = getSupportFragmentManager();
                // The last fragment in the manager's list is taken as the current one; an empty
                // list gives index -1 and is skipped.
                int tabCounter = fm.getFragments().size();
                int lastFragmentIndex = tabCounter - 1;
                if (lastFragmentIndex >= 0) {
                    Fragment fragment = fm.getFragments().get(lastFragmentIndex);
                    if (fragment instanceof GameRoomFragment) {
                        ((GameRoomFragment) fragment).stopGame();
                    }
                }
            }
        }
    }

    /**
     * Acts only when tab two is selected and the last fragment is a GameRoomFragment, mirroring
     * stopMusicIfNeeded. Sound stopped for other tabs is not restarted here.
     */
    private void resumeMusicIfNeeded() {
        if (imageButtonTwo.isSelected()) {
            FragmentManager fm = getSupportFragmentManager();
            int tabCounter = fm.getFragments().size();
            int lastFragmentIndex = tabCounter - 1;
            if (lastFragmentIndex >= 0) {
                Fragment fragment = fm.getFragments().get(lastFragmentIndex);
                // The game stopped on pause starts over on its start page, with its music.
                if (fragment instanceof GameRoomFragment) {
                    ((GameRoomFragment) fragment).resetGame();
                }
            }
        }
    }

    @Override
    public void onGameRoomEventDidEnd() {
        // A finished game switches to tab one, which can still stop at the offline dialog and
        // leave the game showing.
        startTabOneFragment();
    }

    /**
     * The result is stored before the listener is told, so a listener that calls the campaign
     * lookups sees the new data.
     */
    private SuperCallBack apiCallBack = new SuperCallBack() {

        @Override
        public void queryPlayInfosForPas(QueryPlayInfosForPas result) {
            Log.i("", "queryPlayInfosForPas  >>>  " + result);

            campaignInfoForPas = result;
            if (queryPlayInfosForPasListener != null) {
                queryPlayInfosForPasListener.onQueryPlayInfosForPasFinish();
            }
        }
    };

    @Override
    public void OnMessage(String packageName) {
    }

    @Override
    public void applicationGoingToBackground() {
        LogController.log("AndroidProjectFrameworkActivity applicationGoingToBackground");
        // Going to background behaves like onPause, and coming to foreground like onResume.
        stopMusicIfNeeded(true);
    }

    @Override
    public void applicationGoingToForeground() {
        LogController.log("AndroidProjectFrameworkActivity applicationGoingToForeground");
        resumeMusicIfNeeded();
    }

    // back Event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; held-key repeats and other keys return false and
        // fall to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            boolean handled = false;

            FragmentManager fm = getSupportFragmentManager();
            PinganSuperFragment f = (PinganSuperFragment) fm.findFragmentById(R.id.fragment_container);
            if (f != null) {
                // The fragment in the container gets the first chance; if it returns false, the
                // PingAnUtil dialog is shown instead.
                handled = f.onKeyDown(keyCode, event);
                Log.i("", "handled 222  >>>  " + handled);
            }

            Log.i("", "handled  >>>  " + handled);
            if (!handled) {
                PingAnUtil.dialog(WebContainerActivity.this);
            }

            // Back is always consumed, so this activity is never closed by the default back
            // handling.
            return true;
        }

        return false;
    }

    public void callApiQueryPlayInfosForPas() {
        try {
            // Any exception is printed and swallowed, leaving campaignInfoForPas null and the
            // lookups returning null.
            CustomServiceFactory.getApiManager().queryPlayInfosForPas(WebContainerActivity.this, apiCallBack, "0", "100");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first campaign whose id equals this literal. It returns null when no result has
     * arrived, the list is null, or nothing matches.
     */
    public CampaignInfo getAirCampaignInfo() {
        CampaignInfo campaignInfo = null;
        if (campaignInfoForPas != null && campaignInfoForPas.campaignInfos != null) {
            for (CampaignInfo camInfo : campaignInfoForPas.campaignInfos) {
                if ("20131213".equals(camInfo.campaignId)) {
                    campaignInfo = camInfo;
                    break;
                }
            }
        }
        return campaignInfo;
    }

    /**
     * Same search as getAirCampaignInfo, matching a different id literal.
     */
    public CampaignInfo getGameCampaignInfo() {
        CampaignInfo campaignInfo = null;
        if (campaignInfoForPas != null && campaignInfoForPas.campaignInfos != null) {
            for (CampaignInfo camInfo : campaignInfoForPas.campaignInfos) {
                if ("20131111".equals(camInfo.campaignId)) {
                    campaignInfo = camInfo;
                    break;
                }
            }
        }
        return campaignInfo;
    }

    /**
     * Replaces any earlier listener; only one is kept, and passing null stops notification.
     */
    public void setQueryPlayInfosForPasListener(QueryPlayInfosForPasListener queryPlayInfosForPasListener) {
        this.queryPlayInfosForPasListener = queryPlayInfosForPasListener;
    }

    /**
     * Called from the query callback once the campaign result has been stored.
     */
    public interface QueryPlayInfosForPasListener {
        public void onQueryPlayInfosForPasFinish();
    }

}
