/*
 * Hosts the main screen: a tab bar of five text buttons above a frame that swaps fragments by
 * hiding and showing them, never replacing them. onCreate builds the views, the fragments and a
 * first transaction, then picks the starting tab from the "fragment_flag" intent extra;
 * onNewIntent and tab taps later reuse the same fragment manager. Each switch pairs a fragment
 * transaction with changeDrawable, which restyles every tab so only the chosen one looks selected.
 * An EventBus subscription, held from onCreate to onDestroy, lets other code show or remove the
 * tab bar, and the back key needs two presses within two seconds to close the activity.
 */
package com.solnolia.exhibit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solnolia.exhibit.activity.BaseActivity;
import com.solnolia.exhibit.app.App;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.fragment.HomeFragment;
import com.solnolia.exhibit.fragment.MessageFragment;
import com.solnolia.exhibit.fragment.MineFragment;
import com.solnolia.exhibit.fragment.StagingFragment;
import com.solnolia.exhibit.fragment.TalkFragment;
import com.solnolia.exhibit.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate; every tab switch begins a new transaction on it, so none of the
     * switching methods may run before onCreate has set it.
     */
    public FragmentManager fm;
    public TextView home;
    public HomeFragment homeFragment;
    public LinearLayout ll_button;
    public TextView message;
    public MessageFragment messageFragment;
    public TextView mine;
    public MineFragment mineFragment;
    public TextView staging;
    public StagingFragment stagingFragment;
    public TextView talk;
    public TalkFragment talkFragment;
    public FrameLayout view_pager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall into the toast branch.
     */
    public long firstTime = 0;

    @Override
    @SuppressLint({"MissingInflatedId"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration is paired with the unregister in onDestroy; from here on, onMessageEvent
        // can receive posted events.
        EventBus.getDefault().register(this);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        this.home = findViewById(R.id.home);
        this.staging = findViewById(R.id.staging);
        this.talk = findViewById(R.id.talk);
        this.message = findViewById(R.id.message);
        this.mine = findViewById(R.id.mine);
        this.view_pager = findViewById(R.id.view_pager);
        this.ll_button = findViewById(R.id.ll_button);
        this.home.setOnClickListener(this);
        this.staging.setOnClickListener(this);
        this.talk.setOnClickListener(this);
        this.message.setOnClickListener(this);
        this.mine.setOnClickListener(this);
        this.fm = getSupportFragmentManager();
        FragmentTransaction transaction = this.fm.beginTransaction();
        this.mineFragment = MineFragment.newInstance();
        this.homeFragment = HomeFragment.newInstance();
        this.talkFragment = TalkFragment.newInstance();
        // All five fragments are created, but the transaction below adds only home, staging and
        // mine to the container; talk and message are held as instances only.
        this.stagingFragment = StagingFragment.newInstance();
        this.messageFragment = MessageFragment.newInstance();
        // The talk and message tabs are removed from the layout, so only home, staging and mine
        // can be tapped.
        this.talk.setVisibility(View.GONE);
        this.message.setVisibility(View.GONE);
        // Commits run asynchronously and in order, so this transaction, which leaves home showing,
        // is applied before the one that showFragmentHide queues next and which may show another
        // tab.
        transaction.add(R.id.view_pager, this.homeFragment).add(R.id.view_pager, this.stagingFragment).add(R.id.view_pager, this.mineFragment).hide(this.stagingFragment).hide(this.mineFragment).show(this.homeFragment).commit();
        showFragmentHide();
    }

    /**
     * Picks the launch tab from "fragment_flag", defaulting to 0: 0 shows home, 1 staging, 2 mine.
     * Any other value commits an empty transaction, so home stays shown from onCreate and no tab
     * is restyled.
     */
    public final void showFragmentHide() {
        FragmentTransaction transaction = this.fm.beginTransaction();
        int flag = getIntent().getIntExtra("fragment_flag", 0);
        switch (flag) {
            case 0:
                transaction.hide(this.stagingFragment).hide(this.messageFragment).hide(this.mineFragment).show(this.homeFragment);
                changeDrawable(R.id.home);
                break;
            case 2:
                transaction.hide(this.stagingFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.mineFragment);
                changeDrawable(R.id.mine);
                break;
            case 1:
                transaction.hide(this.mineFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.stagingFragment);
                changeDrawable(R.id.staging);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes showFragment read the new extras through getIntent;
        // without it, the flag from the first launch would be read again.
        setIntent(intent);
        showFragment();
    }

    /**
     * Maps "fragment_flag" differently from showFragmentHide: 0 home, 1 message, 2 staging, 3
     * talk, 4 mine. For example, flag 2 selects mine when the activity is created but staging when
     * it receives a new intent. Other values leave the tabs unchanged.
     */
    public final void showFragment() {
        FragmentTransaction transaction = this.fm.beginTransaction();
        int flag = getIntent().getIntExtra("fragment_flag", 0);
        switch (flag) {
            case 0:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.mineFragment).show(this.homeFragment);
                changeDrawable(R.id.home);
                break;
            case 2:
                transaction.hide(this.mineFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.stagingFragment);
                changeDrawable(R.id.staging);
                break;
            case 3:
                transaction.hide(this.stagingFragment).hide(this.mineFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.talkFragment);
                changeDrawable(R.id.talk);
                break;
            case 4:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.mineFragment);
                changeDrawable(R.id.mine);
                break;
            case 1:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.mineFragment).hide(this.homeFragment).show(this.messageFragment);
                changeDrawable(R.id.message);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = this.fm.beginTransaction();
        // Each case hides the other four fragments, shows the tapped one and restyles the tabs to
        // match; a view with any other id commits an empty transaction.
        switch (v.getId()) {
            case R.id.home:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.mineFragment).show(this.homeFragment);
                changeDrawable(R.id.home);
                break;
            case R.id.message:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.mineFragment).hide(this.homeFragment).show(this.messageFragment);
                changeDrawable(R.id.message);
                break;
            case R.id.mine:
                transaction.hide(this.stagingFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.mineFragment);
                changeDrawable(R.id.mine);
                break;
            case R.id.staging:
                transaction.hide(this.mineFragment).hide(this.talkFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.stagingFragment);
                changeDrawable(R.id.staging);
                break;
            case R.id.talk:
                transaction.hide(this.stagingFragment).hide(this.mineFragment).hide(this.messageFragment).hide(this.homeFragment).show(this.talkFragment);
                changeDrawable(R.id.talk);
                break;
        }
        transaction.commit();
    }

    /**
     * Takes the id of the selected tab view and walks all five tabs: the one whose id matches gets
     * the black18 color and its "_select" icon, and every other tab gets black_70_18 and its plain
     * icon. An id matching no tab therefore styles all five as unselected.
     */
    public final void changeDrawable(int resId) {
        if (resId == R.id.home) {
            this.home.setTextColor(getResources().getColor(R.color.black18));
            this.home.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_home_select), null, null);
        } else {
            this.home.setTextColor(getResources().getColor(R.color.black_70_18));
            this.home.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_home), null, null);
        }
        if (resId == R.id.message) {
            this.message.setTextColor(getResources().getColor(R.color.black18));
            this.message.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_message_select), null, null);
        } else {
            this.message.setTextColor(getResources().getColor(R.color.black_70_18));
            this.message.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_message), null, null);
        }
        if (resId == R.id.staging) {
            this.staging.setTextColor(getResources().getColor(R.color.black18));
            this.staging.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_staging_select), null, null);
        } else {
            this.staging.setTextColor(getResources().getColor(R.color.black_70_18));
            this.staging.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_staging), null, null);
        }
        if (resId == R.id.talk) {
            this.talk.setTextColor(getResources().getColor(R.color.black18));
            this.talk.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_talk_select), null, null);
        } else {
            this.talk.setTextColor(getResources().getColor(R.color.black_70_18));
            this.talk.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_talk), null, null);
        }
        if (resId == R.id.mine) {
            this.mine.setTextColor(getResources().getColor(R.color.black18));
            this.mine.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_mine_select), null, null);
            return;
        }
        this.mine.setTextColor(getResources().getColor(R.color.black_70_18));
        this.mine.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(R.mipmap.icon_mine), null, null);
    }

    /**
     * Delivered on the main thread, so view visibility can be changed directly. Only "showHide" is
     * handled: isDatas true shows the tab bar, and false removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.getMessage()) {
            case "showHide":
                if (event.isDatas()) {
                    this.ll_button.setVisibility(View.VISIBLE);
                } else {
                    this.ll_button.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Read before the key check so the interval test below compares two moments taken the same
        // way.
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With firstTime at 0, the first press always shows the toast; a second press 1500 ms
            // later passes the test and finishes the activity, but one 2500 ms later shows the
            // toast again and restarts the window.
            if (secondTime - this.firstTime < 2000) {
                App.getInstance().finishActivity(this);
            } else {
                Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                this.firstTime = System.currentTimeMillis();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
