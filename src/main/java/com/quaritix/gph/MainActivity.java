/*
 * Hosts four tab fragments (home, category, shopping cart, mine) in one container and switches
 * between them when the bottom bar reports a tab. Each switch hides the other fragments that exist
 * and adds or shows the chosen one in a single transaction, so created fragments are kept rather
 * than replaced. After recreation, the fragments that the FragmentManager restored are picked up
 * again, so they are reused instead of duplicated. The back key is intercepted: a first press
 * opens a three-second window, and a second press inside it sends the user to the home screen.
 */
package com.quaritix.gph;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaritix.gph.base.BottomBar;
import com.quaritix.gph.base.IBottomBarClickListener;
import com.quaritix.gph.category.fragment.CategoryFragment;
import com.quaritix.gph.home.fragment.HomeFragment;
import com.quaritix.gph.my.fragment.MyFragment;
import com.quaritix.gph.shopcar.fragment.ShopCarFragment;

import java.util.List;

public class MainActivity extends AppCompatActivity implements IBottomBarClickListener {

    private boolean isExit = false;
    /**
     * Only message 10020 is handled; ToQuitTheApp posts it with a delay, and it ends the
     * double-press window by clearing isExit.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10020:
                    isExit = false;
                    break;
            }
        }

    };

    private List<String> params;

    /**
     * Obtained once in onCreate and used for every tab transaction.
     */
    private FragmentManager man;
    /**
     * Each of these four fields stays null until its tab is first selected or it is recovered from
     * saved state; null ones are skipped when hiding.
     */
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private ShopCarFragment shopCarFragment;
    private MyFragment myFragment;
    @BindView(R.id.bottom_bar)
    BottomBar bottomBar;
    @BindView(R.id.frag_main_ll)
    LinearLayout frag_main_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        man = getSupportFragmentManager();
        // On recreation the FragmentManager has already re-added the previous fragments. Without
        // binding the fields to them, onItemClick would create and add fresh instances beside the
        // restored ones, leaving two copies of a tab in the container.
        if (savedInstanceState != null) {
            for (Fragment f : man.getFragments()) {
                if (f instanceof HomeFragment) {
                    homeFragment = (HomeFragment) f;
                } else if (f instanceof CategoryFragment) {
                    categoryFragment = (CategoryFragment) f;
                } else if (f instanceof ShopCarFragment) {
                    shopCarFragment = (ShopCarFragment) f;
                } else if (f instanceof MyFragment) {
                    myFragment = (MyFragment) f;
                }
            }
        }
        // The listener is registered before the click below so the initial selection can reach
        // onItemClick.
        bottomBar.setIBottomBarClickListener(this);
        // Selects the home tab at start by clicking its view instead of building a transaction
        // directly.
        frag_main_ll.performClick();
    }

    @Override
    public void onItemClick(int resId) {
        // All hide, add and show steps for one tap go into this single transaction and are
        // committed together at the end.
        FragmentTransaction transaction = man.beginTransaction();
        switch (resId) {
            case R.id.frag_main_ll:
                // Pattern repeated in every case: create the target lazily, hide each other
                // fragment that exists, then add the target on first use and show it afterwards.
                // For example, tapping category after home hides homeFragment and adds
                // categoryFragment; tapping home again hides categoryFragment and shows the
                // already added homeFragment.
                if (null == homeFragment)
                    homeFragment = new HomeFragment();

                if (null != categoryFragment) {
                    transaction.hide(categoryFragment);
                }

                if (null != shopCarFragment) {
                    transaction.hide(shopCarFragment);
                }

                if (null != myFragment) {
                    transaction.hide(myFragment);
                }
                // isAdded decides between add and show, so this path adds a fragment to the
                // top_bar container at most once.
                if (!homeFragment.isAdded()) {
                    transaction.add(R.id.top_bar, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case R.id.frag_category_ll: {
                if (null == categoryFragment)
                    categoryFragment = new CategoryFragment();

                if (null != homeFragment) {
                    transaction.hide(homeFragment);
                }

                if (null != shopCarFragment) {
                    transaction.hide(shopCarFragment);
                }

                if (null != myFragment) {
                    transaction.hide(myFragment);
                }
                if (!categoryFragment.isAdded()) {
                    transaction.add(R.id.top_bar, categoryFragment);
                } else {
                    transaction.show(categoryFragment);
                }
                break;
            }

            case R.id.frag_shopcar_ll: {

                if (null == shopCarFragment)
                    shopCarFragment = new ShopCarFragment();

                    if (null != homeFragment) {
                        transaction.hide(homeFragment);
                    }

                    if (null != categoryFragment) {
                        transaction.hide(categoryFragment);
                    }

                    if (null != myFragment) {
                        transaction.hide(myFragment);
                    }
                if (!shopCarFragment.isAdded()) {
                    transaction.add(R.id.top_bar, shopCarFragment);
                }
                else {
                    transaction.show(shopCarFragment);
                }
                break;
            }

            case R.id.frag_mine_ll: {
                if (null == myFragment)
                    myFragment = new MyFragment();

                if (null != homeFragment) {
                    transaction.hide(homeFragment);
                }

                if (null != categoryFragment) {
                    transaction.hide(categoryFragment);
                }

                if (null != shopCarFragment) {
                    transaction.hide(shopCarFragment);
                }

                if (!myFragment.isAdded()) {
                    transaction.add(R.id.top_bar, myFragment);
                } else {
                    transaction.show(myFragment);
                }
                break;
            }
        }
        // An id matching no case commits an empty transaction and leaves the current tab showing.
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToQuitTheApp();
            // The back key is consumed here and super is not called for it, so the default back
            // handling does not run; other keys go to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ToQuitTheApp() {
        // Trace: a first press at 0 s sets isExit and schedules the reset for 3 s. A press at 1 s
        // finds isExit true and goes home. A press at 4 s finds it cleared and only shows the
        // toast again.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(10020, 3000); // 3秒如果没有按第二次则会发消息给handler修改isExit的值
        } else {
            // Launching the home screen moves the app to the background without finishing this
            // activity.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    /**
     * Same steps as the home case of onItemClick, as a standalone transaction.
     */
    private void setDefaultFragment() {
        FragmentTransaction transaction = man.beginTransaction();
        if (null == homeFragment)
            homeFragment = new HomeFragment();

        if (null != categoryFragment) {
            transaction.hide(categoryFragment);
        }

        if (null != shopCarFragment) {
            transaction.hide(shopCarFragment);
        }

        if (null != myFragment) {
            transaction.hide(myFragment);
        }
        if (!homeFragment.isAdded()) {
            transaction.add(R.id.top_bar, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
        transaction.commit();
    }


}
