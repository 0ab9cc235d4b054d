/*
 * Owner screen with four attendance tabs (sign-in, sign-out, absent, on leave) shown through a
 * ViewPager and TabLayout. It also clears the system notification with id 1. Each time the
 * activity resumes, it schedules two background notification checks. On Lollipop and later these
 * are JobScheduler jobs with ids 1 and 2. On older releases they are repeating AlarmManager alarms
 * that start the matching alarm services. The options menu opens the reports and travel-meter
 * screens, and Back goes to ProductDetailsActivity.
 */
package com.garnovex.salesgenericversion;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.salesgenericversion.fragment.AbsentFragment;
import com.garnovex.salesgenericversion.fragment.LeaveFragment;
import com.garnovex.salesgenericversion.fragment.SignInFragment;
import com.garnovex.salesgenericversion.fragment.SignOutFragment;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.BackNotification;
import com.garnovex.salesgenericversion.service.BackNotification_HR_Attendance;
import com.garnovex.salesgenericversion.service.NotificationAlarmService;
import com.garnovex.salesgenericversion.service.NotificationAlarmService_HR_Attendance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The jobScheduler2 field is never assigned. Both job blocks reuse jobScheduler.
 */
public class OwnerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private JobScheduler jobScheduler;
    private ComponentName componentName;
    private JobInfo jobInfo;
    private ComponentName componentName2;
    private JobInfo jobInfo2;
    private JobScheduler jobScheduler2;
    PrefManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner);
        pref = new PrefManager(OwnerActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);

        ImageView ivBg = findViewById(R.id.bgimg);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.emp_logo_round);

        RequestOptions requestOptions1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.fre);

        Glide.with(this)
                .load(pref.getBgImage())
                .apply(requestOptions1)
                .into(ivBg);

        Glide.with(this)
                .load(pref.getOrgLogo())
                .apply(requestOptions.circleCrop())
                .into(ivToolbarLogo);

        // setupViewPager must add the fragments before setupWithViewPager, so the tabs are built
        // from the adapter's page titles.
        viewPager = findViewById(R.id.pager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        clearNotification();
    }

    /**
     * Cancels the system notification posted with id 1.
     */
    public void clearNotification(){
        NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(1);//clear notification
    }

    @Override
    protected void onResume() {
        // Runs on every resume. Scheduling a JobInfo with an id that is already pending replaces
        // that job, so repeated resumes do not stack jobs with ids 1 and 2.
        initBgServiceForAttendanceNotification();
        super.onResume();
    }

    private void initBgServiceForAttendanceNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("service from","bg service location");
            jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            componentName = new ComponentName(getApplicationContext(), BackNotification.class);
            // A one-shot job that runs no earlier than 15 * 60 * 1000 = 900000 ms from now and
            // needs any network. Without setPeriodic it does not repeat by itself.
            jobInfo = new JobInfo.Builder(1, componentName).setMinimumLatency(15 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setRequiresCharging(false).build();
            jobScheduler.schedule(jobInfo);
        } else {
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Calendar cal = Calendar.getInstance();
            final long interval = 15*60 * 1000; // 15 minutes in millis
            Intent serviceIntent = new Intent(getApplicationContext(), NotificationAlarmService.class);
            Log.d("service from","alarm service location");
            // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the same service intent.
            // This keeps one repeating alarm per service even though both blocks use request code
            // 0.
            PendingIntent servicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The first alarm fires immediately, at the current time, then every 15 minutes.
            // RTC_WAKEUP wakes the device for it.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, servicePendingIntent);
        }

        // HR and attendance notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("service from","bg service hr and attendance");
            jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            componentName2 = new ComponentName(getApplicationContext(), BackNotification_HR_Attendance.class);
            // Job id 2 is separate from id 1, so both jobs can be pending at once. Its minimum
            // delay is 1 * 60 * 1000 = 60000 ms.
            jobInfo2 = new JobInfo.Builder(2, componentName2).setMinimumLatency(1 * 60 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setRequiresCharging(false).build();
            jobScheduler.schedule(jobInfo2);
        } else {
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Calendar cal = Calendar.getInstance();
            final long interval = 1*60 * 1000; // 1 minute in millis
            Intent serviceIntent = new Intent(getApplicationContext(), NotificationAlarmService_HR_Attendance.class);
            Log.d("service from","alarm service hr and attendance");
            PendingIntent servicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Same repeating pattern as the first alarm, but with a 60000 ms interval and
            // targeting the HR and attendance alarm service.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, servicePendingIntent);
        }
    }

    /**
     * Tab order follows insertion order: 0 Sign In, 1 Sign Out, 2 Absent, 3 On Leave.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SignInFragment(), "Sign In");
        adapter.addFragment(new SignOutFragment(), "Sign Out");
        adapter.addFragment(new AbsentFragment(), "Absent");
        adapter.addFragment(new LeaveFragment(), "On Leave");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Opens ProductDetailsActivity without calling super or finish, leaving this activity on
        // the back stack.
        startActivity(new Intent(this, ProductDetailsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_owner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled menu ids. Any other item is left to the superclass
        // result.
        boolean response = true;
        int id = item.getItemId();
        if (id == R.id.visitReport) {
            startActivity(new Intent(OwnerActivity.this, OwnerReportsActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else if (id == R.id.empTravelMeter) {
            startActivity(new Intent(OwnerActivity.this, OwnerTravelMeter.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            response = super.onOptionsItemSelected(item);
        }

        return response;
}

    /**
     * Keeps two parallel lists, fragments and titles. addFragment appends to both, so index i in
     * each refers to the same tab. getCount, getItem and getPageTitle must stay in step with those
     * indices.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
