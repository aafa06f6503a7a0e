/*
 * Hosts four tab fragments (community, found, notification, me) in one container and switches
 * between them by index, keeping the icon and label selection in step. The starting tab comes from
 * the "index" extra. Tabs change either through onTabClicked or through QDataModule's
 * fragment-change callback, and both paths end in changeFragState, which relies on currentTabIndex
 * matching the visible fragment. Push reminders from QDataModule drive the badge dots and counters
 * on the notification and me tabs. Both QDataModule listeners are registered in onCreate and
 * removed in onDestroy, and a second back press within two seconds exits the process.
 */
package com.alrivex.app.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.activity.frag.FragFound;
import com.alrivex.app.activity.frag.FragMyCenter;
import com.alrivex.app.activity.frag.FragMyCommunity;
import com.alrivex.app.activity.frag.FragNotification;
import com.alrivex.app.entity.javabean.PushObject;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.MyListviewDeleteDialog;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity implements QDataModule.OnFragmentChangeListener,QDataModule.OnPushRemindMessageListener,MyListviewDeleteDialog.IDialogOnclickInterface{
    /**
     * Indexed 0 community, 1 found, 2 notification, 3 me; imagebuttons, textviews and fragments
     * must keep this same order.
     */
    private ImageView[] imagebuttons;
    private TextView[] textviews;
    private Fragment[] fragments;
    /**
     * The tab whose fragment is currently shown; changeFragState hides this one before showing the
     * new one.
     */
    public int currentTabIndex;
    public int index = 0;
    private TextView tvNewDotNotification,tvNewNumNotification,tvNewDotMe,tvNewMe;

    /**
     * Static reference, set in onCreate, to the most recently created instance.
     */
    public static MainActivity mActivity;

    private FragMyCommunity fragMyCommunity;
    private FragNotification fragNotification;
    private FragFound fragFound;
    private FragMyCenter fragMyCenter;
    ActionBar actionBar;


    private static final long EXIT_INTERVAL_TIME = 2000L;
    private long touchTime = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_main);
        // Defaults to tab 1 when no extra is given; a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException in initTabView.
        index = getIntent().getIntExtra("index", 1);
        actionBar = getActionBar();
        initTabView();
        QDataModule.getInstance().addPushRemindMessageListener(this);
        QDataModule.getInstance().addFragmentChangeListener(mActivity);

        // A non-zero stored is_first_guide value opens GuideIndexActivity on top of this screen.
        if(SharedPrefsUtil.getInt(mActivity,"is_first_guide")!=0){
            Intent intent = new Intent(this,GuideIndexActivity.class);
            startActivity(intent);
        }
    }


    private void initTabView(){
        textviews = new TextView[4];

        textviews[0] = (TextView) findViewById(R.id.tv_community);
        textviews[1] = (TextView) findViewById(R.id.tv_found);
        textviews[2] = (TextView) findViewById(R.id.tv_notification);
        textviews[3] = (TextView) findViewById(R.id.tv_me);
        textviews[index].setTextColor(getResources().getColor(R.color.tab_selected));

        imagebuttons = new ImageView[4];
        imagebuttons[0] = (ImageView) findViewById(R.id.iv_community);
        imagebuttons[1] = (ImageView) findViewById(R.id.iv_found);
        imagebuttons[2] = (ImageView) findViewById(R.id.iv_notification);
        imagebuttons[3] = (ImageView) findViewById(R.id.iv_me);
        imagebuttons[index].setSelected(true);

        fragMyCommunity = new FragMyCommunity();
        fragNotification = new FragNotification();
        fragFound = new FragFound();
        fragMyCenter = new FragMyCenter();
        fragments = new Fragment[] {fragMyCommunity,fragFound,fragNotification,fragMyCenter};

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        // All four fragments are added once and hidden, so later switches only hide and show them.
        // The order of the adds does not matter, because tabs are chosen through the fragments
        // array.
        fragmentTransaction
                .add(R.id.fragment_container, fragMyCommunity)
                .add(R.id.fragment_container, fragNotification).add(R.id.fragment_container, fragFound)
                .add(R.id.fragment_container, fragMyCenter)
                .hide(fragNotification).hide(fragFound).hide(fragMyCenter).hide(fragMyCommunity);

        // Shows only the starting tab's fragment, and hides the action bar for each of the four
        // tabs.
        switch (index) {
            case 0:
                fragmentTransaction.show(fragMyCommunity);
                actionBar.hide();
                break;

            case 1:
                fragmentTransaction.show(fragFound);
                actionBar.hide();
                break;
            case 2:
                fragmentTransaction.show(fragNotification);
                actionBar.hide();
                break;
            case 3:
                fragmentTransaction.show(fragMyCenter);
                actionBar.hide();
                break;
        }
        fragmentTransaction.commit();
        // This must match the shown fragment before changeFragState runs for the first time.
        currentTabIndex = index;

        tvNewDotNotification = (TextView)findViewById(R.id.tv_new_dot_notification);
        tvNewNumNotification = (TextView)findViewById(R.id.tv_new_notification);

        tvNewDotMe = (TextView)findViewById(R.id.tv_new_dot_me);
        tvNewMe = (TextView)findViewById(R.id.tv_new_me);
    }



    public void onTabClicked(View view) {
        // Only the community tab needs a login. With an empty tokenKey it opens LoginActivity and
        // leaves index unchanged, so changeFragState below just reselects the current tab.
        String tokenkey = SharedPrefsUtil.getString(mActivity, "tokenKey");
        switch (view.getId()) {
            case R.id.re_community:
                if(StringUtils.isEmpty(tokenkey)){
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                }else{
                    index = 0;
                    actionBar.hide();
                }
                break;
            case R.id.re_found:
                index = 1;
                actionBar.hide();
                break;
            case R.id.re_notification:
                index = 2;
                actionBar.hide();
                // Selecting this tab clears its badge dot and counter; re_me below does the same
                // for its own badges.
                tvNewDotNotification.setVisibility(View.GONE);
                tvNewNumNotification.setVisibility(View.GONE);
                break;
            case R.id.re_me:
                index = 3;
                actionBar.hide();
                tvNewDotMe.setVisibility(View.GONE);
                tvNewMe.setVisibility(View.GONE);
                break;
        }
        changeFragState(index);
    }



    private void changeFragState(int index){
        // Fragment switching is skipped when the index is unchanged, but the selection icons and
        // colors are still reapplied.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // The add runs only for a fragment not yet attached to the manager.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            // commitAllowingStateLoss lets the switch run even after the activity state has been
            // saved, where commit would throw IllegalStateException; in exchange, this change may
            // be lost when the state is restored.
            trx.show(fragments[index]).commitAllowingStateLoss();
        }
        // The parameter shadows the field index. currentTabIndex still names the old tab here, so
        // its icon and label are reset before it is overwritten.
        imagebuttons[currentTabIndex].setSelected(false);
        imagebuttons[index].setSelected(true);
        textviews[currentTabIndex].setTextColor(getResources().getColor(R.color.tab_normal));
        textviews[index].setTextColor(getResources().getColor(R.color.tab_selected));
        currentTabIndex = index;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long currentTime = System.currentTimeMillis();
            // touchTime starts at 0, so the first back press always shows the exit toast. For
            // example, presses at 10,000 ms and 11,500 ms differ by 1,500 and exit, while a press
            // at 12,500 ms after one at 10,000 shows the toast again and restarts the window.
            if(currentTime - touchTime >= EXIT_INTERVAL_TIME){
                DialogUI.showToastShort(mActivity,getString(R.string.exit_text));
                touchTime = currentTime;
            }else{
                finish();
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }

        }else{
            return super.onKeyUp(keyCode, event);
        }
        // Returned for the back key after the toast; the exit branch never gets here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        // Unregisters both listeners added in onCreate, so QDataModule no longer calls into this
        // destroyed activity.
        QDataModule.getInstance().removeFragmentChangeListener(this);
        QDataModule.getInstance().removePushRemindMessageListener(this);
        super.onDestroy();
    }


    @Override
    public void onChanged(int index) {
        this.index = index;
        if(index != 0){
            actionBar.hide();
        }else{
            actionBar.show();
        }
        changeFragState(index);
    }

    @Override
    public void onPushRemindMessage(HashMap<String, PushObject> pushMap) {

        for (Map.Entry<String, PushObject> entry : pushMap.entrySet()) {
            // Keys are matched here ignoring case, but the map lookups below use the lowercase
            // keys exactly.
            if("message".equalsIgnoreCase(entry.getKey())){
                if (pushMap.containsKey("message")) {
                    PushObject pushObject = pushMap.get("message");
                    // When isDisplay is false, both badges are hidden. Otherwise, a type equal to
                    // VALUE ignoring case shows the counter with the pushed value, and any other
                    // type shows only the dot.
                    if(pushObject.isDisplay()){
                        if (pushObject.getType().toUpperCase().equals("VALUE")) {
                            tvNewDotNotification.setVisibility(View.GONE);
                            tvNewNumNotification.setVisibility(View.VISIBLE);
                            tvNewNumNotification.setText(pushObject.getValue());
                        }else{
                            tvNewNumNotification.setVisibility(View.GONE);
                            tvNewDotNotification.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tvNewDotNotification.setVisibility(View.GONE);
                        tvNewNumNotification.setVisibility(View.GONE);
                    }
                }
            }else if("profile".equalsIgnoreCase(entry.getKey())){
                PushObject pushObject =  pushMap.get("profile");
                if(pushObject.isDisplay()){
                    // Follows the same rule as the message badge, except that the counter's text
                    // is not set here.
                    if (pushObject.getType().toUpperCase().equals("VALUE")) {
                        tvNewDotMe.setVisibility(View.GONE);
                        tvNewMe.setVisibility(View.VISIBLE);
                    }else{
                        tvNewMe.setVisibility(View.GONE);
                        tvNewDotMe.setVisibility(View.VISIBLE);
                    }
                }else{
                    tvNewMe.setVisibility(View.GONE);
                    tvNewDotMe.setVisibility(View.GONE);
                }
            }

        }
    }



    @Override
    public void deleteOnclick() {
        // Forwards the delete click from MyListviewDeleteDialog to the listeners registered with
        // QDataModule.
        QDataModule.getInstance().notifyFragNotificationDeleteChangeListener();
    }
}
