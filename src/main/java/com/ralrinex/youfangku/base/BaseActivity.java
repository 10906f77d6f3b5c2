/*
 * Gives every screen a fixed start-up sequence and two shared statics: the signed-in user and the
 * screen most recently created or resumed. onCreate sets the layout and the back button. It then
 * either runs the hooks or opens the login screen, whose result onActivityResult matches by the
 * getCCID request code. Screens that opt in with isLocation also ask for location permissions,
 * take one position fix, and get the geocoded city name through onLocationResult on the main
 * thread.
 */
package com.ralrinex.youfangku.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrinex.youfangku.R;
import com.ralrinex.youfangku.activity.ApiConfig;
import com.ralrinex.youfangku.activity.user.UserLoginActivity;
import com.ralrinex.youfangku.bean.LoginBean;
import com.ralrinex.youfangku.util.AppUtils;
import com.ralrinex.youfangku.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's screens. onCreate inflates getLayoutViewId into view (none for 0), wires the
 * header back button, then runs intiView, initListener and initData. A screen whose
 * isLoginAfterShow is true opens the login first while nobody is logged in; its hooks run when
 * the login comes back with a user, and it closes when the login comes back without one.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The logged-in user; restored from the "loginBean" setting stored when "remember" is ticked.
     */
    public static LoginBean loginData;
    /**
     * The screen created or resumed last.
     */
    public static BaseActivity currentActivity;

    /**
     * Request code for runtime permission requests; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int PERMISSIONS_REQUEST = 1;

    /**
     * Stays null when getLayoutViewId returns 0.
     */
    protected View view;
    /**
     * The "id" extra: the caller's screen id, returned by the login screen as its result code.
     */
    protected int resultCCID;
    /**
     * True only while the login screen started by onCreate is open. It keeps onActivityResult from
     * running the hooks for unrelated results, or a second time.
     */
    private boolean waitingForLogin;
    /**
     * Only the latest listener is kept, so a second request made before the first answer replaces
     * the first callback.
     */
    private OnPermissionsListener permissionsListener;

    public interface OnPermissionsListener {
        void onSuccess();
    }

    /**
     * Serves both as the request code of the login detour and as the id extra handed to the login
     * screen.
     */
    public abstract int getCCID();

    protected abstract int getLayoutViewId();

    /**
     * Runs once per instance: right after the layout is set, or later, once a deferred login
     * returns with a user.
     */
    protected abstract void intiView();

    protected abstract void initListener();

    protected abstract void initData();

    public boolean isBackButton() {
        return false;
    }

    public boolean isLoginAfterShow() {
        return false;
    }

    public boolean isLocation() {
        return false;
    }

    /**
     * The default only logs the city; overrides receive it on the main thread.
     */
    public void onLocationResult(String cityName) {
        AppUtils.getInstance().logMessage("定位城市：" + cityName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Storage is read only when no user is in memory, so a user already held in memory wins
        // over the stored one.
        if (loginData == null) {
            loginData = PreferenceStore.getObject("loginBean", LoginBean.class);
        }
        // 0 when the caller passed no id extra.
        resultCCID = getIntent().getIntExtra("id", 0);
        if (getLayoutViewId() != 0) {
            view = getLayoutInflater().inflate(getLayoutViewId(), null);
            setContentView(view);
        }
        // Looked up after setContentView so a header inside the layout is found. Screens without
        // the header get null and no listener.
        View back = findViewById(R.id.header_image_back);
        if (isBackButton() && back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The hooks wait until a user exists. The location request below still starts right away,
        // even while the login screen is open.
        if (isLoginAfterShow() && loginData == null) {
            waitingForLogin = true;
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("id", getCCID());
            startActivityForResult(intent, getCCID());
        } else {
            runHooks();
        }
        // Needs both the screen's opt-in and the global ApiConfig switch. When the permissions are
        // already granted, startLocation runs inside onCreate.
        if (isLocation() && ApiConfig.locationEnabled) {
            startApplicationPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, new OnPermissionsListener() {
                @Override
                public void onSuccess() {
                    startLocation();
                }
            });
        }
    }

    /**
     * Views first, then listeners on those views, then the data that fills them.
     */
    private void runHooks() {
        intiView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that, after returning from another screen, currentActivity points
        // at the visible one.
        currentActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results for this screen pass straight through. The user is read from loginData as
        // the login screen left it, not from the result intent.
        if (waitingForLogin && requestCode == getCCID()) {
            waitingForLogin = false;
            // Leaving login without a user closes the screen, because its hooks never ran.
            if (loginData == null) {
                finish();
            } else {
                runHooks();
            }
        }
    }

    /**
     * Calls listener.onSuccess once all the permissions are granted, asking for the missing ones
     * first.
     */
    public void startApplicationPermissions(String[] permissions, OnPermissionsListener listener) {
        // Only permissions not yet granted are collected. For example, if fine location is granted
        // and coarse is not, only coarse is requested.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, including an empty array, the callback runs synchronously before
        // this method returns.
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            permissionsListener = listener;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty grantResults comes from an interrupted request; it is handled like a denial, and
        // the listener is not called.
        if (requestCode != PERMISSIONS_REQUEST || permissionsListener == null || grantResults.length == 0) {
            return;
        }
        // A single denial means no callback and no retry, while the stored listener stays in
        // place.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionsListener.onSuccess();
    }

    /**
     * One fix from the best enabled provider, turned into a city name by Geocoder off the main
     * thread and delivered to onLocationResult.
     */
    @SuppressLint("MissingPermission")
    private void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Picks only among enabled providers. null means no provider is usable, and then nothing
        // is ever reported.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        // Asks for one update only. A null looper delivers the callback on the calling thread's
        // looper, which here is the main thread.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // Geocoder can block on network I/O, so it runs on a new thread, and the city is
                // handed back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Locale.CHINA asks for Chinese place names; at most one result is
                            // requested.
                            List<Address> addresses = new Geocoder(BaseActivity.this, Locale.CHINA)
                                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            // With no address or no locality, onLocationResult is simply not
                            // called.
                            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                                final String city = addresses.get(0).getLocality();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLocationResult(city);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Geocoder throws IOException when its service is unavailable. That is
                            // only logged, and onLocationResult is never called.
                            AppUtils.getInstance().logMessage("定位失败 " + e);
                        }
                    }
                }).start();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, null);
    }
}
