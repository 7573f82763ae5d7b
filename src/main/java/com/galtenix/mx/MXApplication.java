/*
 * Serves as the process-wide entry point. onCreate publishes the instance through the static
 * instance() and sets up Hawk storage and Parser before any activity is created, so helpers such
 * as DimenUtil can reach resources without a Context of their own. The account store is created
 * lazily on the first request and then kept for the life of the process. isAppOnForeground asks
 * ActivityManager whether this package's process is at foreground importance, and returns false
 * when the system gives no process list.
 */
package com.galtenix.mx;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.galtenix.mx.tools.AccountInfoStore;
import com.galtenix.mx.tools.network.Parser;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class MXApplication extends Application {

    private static MXApplication instance;

    private AccountInfoStore accountInfoStore;

    /**
     * True while the app is in the foreground, so BaseActivity checks the clipboard only when the
     * app comes back to it.
     */
    private boolean isActive;

    public static MXApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).build();
        Parser.init();
    }

    public AccountInfoStore accountInfoStore() {
        if (accountInfoStore == null) {
            accountInfoStore = new AccountInfoStore();
        }
        return accountInfoStore;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matching is by process name, so only the process named after the package counts.
            if (process.processName.equals(getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
