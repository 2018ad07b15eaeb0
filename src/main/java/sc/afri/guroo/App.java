/*
 * Application subclass that sets up process-wide services once at startup. It enables multidex
 * before anything else loads. onCreate then initializes Realm with a default configuration, the
 * Volley helper, a default Calligraphy font and the contacts library, and finally builds the
 * verify client. Other components read that client through getVerifyClient.
 */
package sc.afri.guroo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.github.tamir7.contacts.Contacts;
import com.obrenor.sdk.NexmoClient;
import com.obrenor.sdk.core.client.ClientBuilderException;
import com.obrenor.sdk.verify.client.VerifyClient;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.welrivel.sdk.AbtoApplication;

import sc.afri.guroo.call263.volley.MyVolley;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends AbtoApplication {

	/**
	 * Stays null until acquireVerifyClient finishes building a client, so callers of
	 * getVerifyClient must handle null.
	 */
	private VerifyClient verifyClient ;
	public VerifyClient getVerifyClient(){
		return verifyClient;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Multidex must be installed in attachBaseContext, before onCreate runs code that may live
		// in secondary dex files.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Realm.init( this );
		MyVolley.init( this );
		final RealmConfiguration realmConfig = new RealmConfiguration.Builder()
				.build();
		Realm.setDefaultConfiguration(realmConfig);

		CalligraphyConfig.initDefault( new CalligraphyConfig.Builder()
				.setDefaultFontPath( "helve.otf" )
				.setFontAttrId( R.attr.fontPath )
				.build() );

		Contacts.initialize(this);
		// Runs last, after Realm and the other libraries are ready.
		acquireVerifyClient();


	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		Log.e( "onTerminate", "...executed" );
	}

	public void acquireVerifyClient() {

		if (TextUtils.isEmpty("YOUR_NEXMO_APPLICATION_ID") || TextUtils.isEmpty("YOUR_NEXMO_SHARED_SECRET")){
			Log.e("App: ", "You must supply valid appId and sharedSecretKey, provided by Nexmo");
			return;
		}
		Context context = getApplicationContext();
		NexmoClient nexmoClient = null;

		try {
			// The builder receives the application context rather than this object, plus an
			// application id and a shared secret key.
			nexmoClient = new NexmoClient.NexmoClientBuilder().context(context)
					.applicationId("YOUR_NEXMO_APPLICATION_ID")
					.sharedSecretKey("YOUR_NEXMO_SHARED_SECRET")
					.build();
		} catch (ClientBuilderException e) {
			// On a builder failure the trace is printed and the method returns early, leaving
			// verifyClient null.
			e.printStackTrace();
			return;
		}

		verifyClient = new VerifyClient(nexmoClient);

	}

}
