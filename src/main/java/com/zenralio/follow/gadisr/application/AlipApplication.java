package com.zenralio.follow.gadisr.application;

import android.support.multidex.MultiDexApplication;

import com.zenralio.follow.gadisr.common.Config;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Holds process-wide flags in statics. They are not persisted, so both start false again whenever
 * the process is recreated.
 */
public class AlipApplication extends MultiDexApplication {
    private static boolean sIsChatActivityOpen = false;
    private static boolean sIsConnected;
    public static boolean isChatActivityOpen() {
        return sIsChatActivityOpen;
    }

    public static void setChatActivityOpen(boolean chatActivityOpen) {
        sIsChatActivityOpen = chatActivityOpen;
    }

    public static boolean isConnected(){
        return sIsConnected;
    }

    public static void setIsConnected(boolean connected){
        sIsConnected = connected;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        /* this is the first framework method to be called after entire application loaded into memory
         we can think of this method as an entry point of the application. This method is called before
        any other components initialized. That's why, action to be done here..
        * */
        Config.init(getPackageName());

        // initialise Firebase and enable offline persistence of the database
        FirebaseApp.initializeApp(this);
        // Persistence can only be enabled before the database instance is first used. Otherwise
        // the call throws, and that is ignored here.
        try{
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }catch (Exception e){}
    }
}
