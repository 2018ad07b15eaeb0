/*
 * Application class that creates the phone object and a database provider when the process starts
 * and hands both out through getters; onTerminate destroys the phone.
 */
package org.welrivel.sdk;

import android.app.Application;
import android.content.ContentProvider;
import android.os.RemoteException;

import org.welrivel.db.DBProvider;

public class AbtoApplication extends Application{

    public static final String BUILD = "20170523";

    private AbtoPhone abtoPhone;
    private ContentProvider dbProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        abtoPhone = AbtoPhone.init(this);
        dbProvider = new DBProvider(this);
        // The provider is built directly rather than registered with the system, so its onCreate
        // is called here before getContentProvider returns it.
        dbProvider.onCreate();

    }

    public ContentProvider getContentProvider(){
        return dbProvider;
    }

    @Override
    public void onTerminate() {
        try {
            abtoPhone.destroy();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.onTerminate();
    }

    public AbtoPhone getAbtoPhone(){
        return abtoPhone;
    }

}
