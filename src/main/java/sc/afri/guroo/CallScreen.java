/*
 * In-call activity that shows one call, drives it through the phone object owned by App, and
 * records it in the Realm call log when it ends. onCreate cleans the remote contact string from
 * the intent and wires the answer, reject, speaker and dialpad controls. It also registers this
 * activity as the phone's listener for six event kinds and starts a color pulse for outgoing
 * calls. Phone callbacks update the status text, and onCallConnected starts mUpdateTimeTask, which
 * adds elapsed time to mTotalTime every second. onCallDisconnected fills the Call model and saves
 * it through addToLog, and onDestroy detaches all six listeners.
 */
package sc.afri.guroo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;

import im.dlg.dialer.Dialpad;

import io.realm.Realm;

import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnCallConnectedListener;
import org.welrivel.sdk.OnCallDisconnectedListener;
import org.welrivel.sdk.OnCallHeldListener;
import org.welrivel.sdk.OnNetworkEventListener;
import org.welrivel.sdk.OnRemoteAlertingListener;
import org.welrivel.sdk.OnToneReceivedListener;

import sc.afri.guroo.images.CropCircleTransformation;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.widget.CircleButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CallScreen extends Activity implements OnCallConnectedListener, Dialpad.Callback,
		OnRemoteAlertingListener, OnCallDisconnectedListener, OnCallHeldListener, OnToneReceivedListener, OnNetworkEventListener {
	/**
	 * Audio mode captured in onCreate, so the speaker toggle can restore it if switching fails.
	 */
	private int audiomode;
	protected static final String THIS_FILE = "ScreenAV";
	private ValueAnimator anim;
	private Dialpad dialpad;
	private FloatingActionButton pickUpBtn,  hangUpBtn, keyup, speakerBtn;
	private TextView name, number;
	private TextView status;
	private Realm realm;
	private ImageView img;
	private String remoteContact;
	private AbtoPhone phone;
	private AudioManager audioManager;
	private PowerManager powerManager;
	/**
	 * Created once with reference counting off, so a single release in onPause undoes any number
	 * of acquires from onResume.
	 */
	private PowerManager.WakeLock inCallWakeLock;
	private boolean isDialPadUp;
	/**
	 * Record which button the user pressed; onCallDisconnected uses them to mark an unanswered
	 * incoming call as type 1.
	 */
	private boolean answered = false, hungup = false;
	

	public static final String CALL_ID = "call_id";
	/**
	 * -1 means no call id is known yet; onRemoteAlerting fills it from the phone while it is still
	 * -1.
	 */
	private int activeCallId = -1;
	private boolean bIsIncoming;
	private boolean bIsspeakerOn = false;
	/**
	 * Unmanaged record built in onCreate and completed in onCallDisconnected; addToLog copies its
	 * fields into a new Realm object.
	 */
	private Call call = null;
	// time
	public static final String POINT_TIME = "pointTime";
	public static final String TOTAL_TIME = "totalTime";
	public static final String CALL_TERMINATED = "Call terminated";
	/**
	 * mPointTime is the wall-clock time in ms of the last timer tick, and mTotalTime is the
	 * accumulated talk time in ms.
	 */
	private long mPointTime = 0;
	private long mTotalTime = 0;
	public static final long MILLISECONDS_IN_SECONDS = 1000;
	/**
	 * Created during construction on the main thread, so posted runnables can update views
	 * directly.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply the default font configured in App.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// These flags keep the screen on and let the call show over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Realm is opened here and closed in onDestroy.
		realm = Realm.getDefaultInstance();
		super.onCreate(savedInstanceState);

		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		audiomode = audioManager.getMode();
		powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
		sp = getSharedPreferences( "call263", MODE_PRIVATE );
		if (inCallWakeLock == null) {
			int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

			inCallWakeLock = powerManager.newWakeLock(flags, "org.welrivel.audioCall");
			inCallWakeLock.setReferenceCounted(false);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The phone instance is shared application-wide through App, not created per screen.
		phone = ((App) getApplication()).getAbtoPhone();
		Intent intent = getIntent();

		activeCallId = intent.getIntExtra( CALL_ID, -1 );

		setContentView( R.layout.callscreen );

		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		img = (ImageView) findViewById(R.id.imageView);
		keyup = (FloatingActionButton) findViewById(R.id.keyup);
		dialpad = (Dialpad) findViewById( R.id.dialpad );

		dialpad.setVisibility( View.GONE );
		dialpad.setCallBack( this );
		// The intent must carry remote_contact, or the first replace throws NullPointerException.
		// Scheme prefixes, angle brackets, '@', spaces, the saved sipdomain and a fixed domain are
		// stripped in this order. For example, <sip:NUMBER@DOMAIN>, with DOMAIN being the saved
		// sipdomain, becomes NUMBER.
		remoteContact = getIntent().getStringExtra( "remote_contact" );
		remoteContact = remoteContact.replace( "<", "" );
		remoteContact = remoteContact.replace( "tel:", "" );

		remoteContact = remoteContact.replace( "@", "" );
		remoteContact = remoteContact.replace( " ", "" );
		remoteContact = remoteContact.replace( "sip:", "" );
		remoteContact = remoteContact.replace( sp.getString( "sipdomain", "" ), "" );
		remoteContact = remoteContact.replace( "africom.com", "" );
		remoteContact = remoteContact.replace( ">", "" );

		name.setText(Util.getContactName(this,remoteContact));
		number.setText(remoteContact);

		// A nonzero TOTAL_TIME extra means the call is already running, so the timer restarts now
		// instead of waiting for onCallConnected.
		mTotalTime = getIntent().getLongExtra(TOTAL_TIME, 0);
		mPointTime = getIntent().getLongExtra(POINT_TIME, 0);

		if (mTotalTime != 0) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}

		status = (TextView)findViewById( R.id.countertext );
		bIsIncoming = getIntent().getBooleanExtra( "incoming", false );
		status.setText(bIsIncoming ? "Incoming Call" : "Calling");
		hangUpBtn = (FloatingActionButton) findViewById( R.id.reject );


		// Incoming calls pulse both the answer and reject buttons; outgoing calls only pull the
		// reject button to a right margin of 0, since answer is hidden below.
		if (bIsIncoming){
			growShrink( findViewById( R.id.answer ), false );
			growShrink( findViewById( R.id.reject ), false );

		}else {
			setMarginR( hangUpBtn, 0 );
		}

		pickUpBtn = (FloatingActionButton) findViewById( R.id.answer );
		pickUpBtn.setVisibility( bIsIncoming ? View.VISIBLE : View.GONE  );
		// Answering hides both buttons and re-shows reject, with margin 0, only after its hide
		// animation ends. It then stops the pulses and answers through the phone.
		pickUpBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickUpBtn.hide();
				hangUpBtn.hide( new FloatingActionButton.OnVisibilityChangedListener() {
					@Override
					public void onHidden(FloatingActionButton fab) {
						super.onHidden( fab );
						setMarginR( hangUpBtn,0 );
						hangUpBtn.show();
					}
				} );
				answered = true;
				anim.cancel();
				growShrink( findViewById( R.id.answer ), true );
				growShrink( findViewById( R.id.reject ), true );
				CallScreen.this.pickUp();

			}
		} );

		hangUpBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flagged before hanging up so the disconnect is not logged as missed.
				hungup = true;
				CallScreen.this.hangUp();
			}
		} );


		// The pulse interpolates each HSV component linearly between the two colors, so at
		// fraction 0.5 each component is its midpoint. REVERSE with infinite repeats swings back
		// and forth every 1000 ms after a 300 ms delay.
		final float[] from = new float[3],
				to = new float[3];

		Color.colorToHSV(Color.parseColor("#FFFF00CC"), from);
		Color.colorToHSV(Color.parseColor("#FF00FFFF"), to);

		anim = ValueAnimator.ofFloat(0, 1);
		anim.setStartDelay( 300 );
		anim.setDuration(1000L);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.setRepeatMode(ValueAnimator.REVERSE);
		final float[] hsv = new float[3];
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				hsv[0] = from[0] + (to[0] - from[0])*animation.getAnimatedFraction();
				hsv[1] = from[1] + (to[1] - from[1])*animation.getAnimatedFraction();
				hsv[2] = from[2] + (to[2] - from[2])*animation.getAnimatedFraction();
				((CircleButton)findViewById(R.id.circle)).setColor(Color.HSVToColor(hsv));
			}
		});
		// Only outgoing calls start the pulse and store the number as lastcontact; commit writes
		// synchronously.
		if (!bIsIncoming){
			anim.start();
			SharedPreferences.Editor et = sp.edit();
			et.putString( "lastcontact", remoteContact );
			et.commit();
		}


		speakerBtn = (FloatingActionButton) findViewById( R.id.loud );
		speakerBtn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The state flips and the button is tinted first. On RemoteException both
						// are reverted, the saved audio mode is restored and speakerphone is
						// turned off.
						bIsspeakerOn = !bIsspeakerOn;
						speakerBtn.setColorFilter( ContextCompat.getColor( CallScreen.this, bIsspeakerOn ? R.color.green : R.color.darkgray ) );

						try {
							audioManager.setMode(AudioManager.MODE_IN_CALL);
							audioManager.setSpeakerphoneOn(true);
							phone.setSpeakerphoneOn(bIsspeakerOn);
						} catch (RemoteException e) {
							bIsspeakerOn = !bIsspeakerOn;
							speakerBtn.setColorFilter(ContextCompat.getColor(CallScreen.this, !bIsspeakerOn ? R.color.darkgray : R.color.green));
							audioManager.setMode(audiomode);
							audioManager.setSpeakerphoneOn(false);
						}
					}
				});


		// All six listeners are cleared in onDestroy, so the phone does not call back into a
		// destroyed activity.
		phone.setCallConnectedListener( this );
		phone.setCallDisconnectedListener( this );
		phone.setOnCallHeldListener( this );
		phone.setRemoteAlertingListener( this );
		phone.setToneReceivedListener( this );
		phone.setNetworkEventListener( this );




		Picasso.with( this )
				.load( R.drawable.placeholder )
				.transform(new CropCircleTransformation() )
				.into( img );

		// getCallId returns one more than the largest stored id. Type 0 marks incoming and 2
		// outgoing; onCallDisconnected may change it to 1.
		call = new Call();
		call.setId( getCallId() );

		if (bIsIncoming){
			call.setType( 0 );
		}else {
			call.setType( 2 );
		}

		// toggle(true) can only open the dialpad, never close it.
		keyup.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle( true );
			}
		} );

		dialpad.setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		} );
	}

	/**
	 * Clearing bIsIncoming keeps the missed-call check in onCallDisconnected from firing. The
	 * timer starts only when none was restored from the intent, and mPointTime is set to now so
	 * the first tick counts from the connection.
	 */
	@Override
	public void onCallConnected(String remoteContact) {
		anim.cancel();
		((CircleButton)findViewById(R.id.circle)).setColor(Color.GREEN);
		bIsIncoming = false;
		if (mTotalTime == 0) {
			mPointTime = System.currentTimeMillis();
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
	}


	/**
	 * Date and time are stamped as current milliseconds, and duration as the accumulated ms. Name
	 * and number both get the cleaned contact string, not a looked-up name. The call is logged on
	 * every disconnect, but the screen only finishes when callId matches the phone's ended call
	 * id.
	 */
	@Override
	public void onCallDisconnected(String remoteContact, int callId, int lastStatusCode) {
		((CircleButton)findViewById(R.id.circle)).setColor(Color.RED);
		call.setDate( System.currentTimeMillis()+"" );
		call.setDuration( mTotalTime+"" );
		call.setTime( System.currentTimeMillis()+"" );
		remoteContact = remoteContact.replace( "<sip:","" );
		remoteContact = remoteContact.replace( "<tel:","" );
		remoteContact = remoteContact.replace( "@"+ sp.getString( "sipdomain", "africom.com" ) + ">","" );
		remoteContact = remoteContact.replace( "@" + "africom.com" ,"" );
		remoteContact = remoteContact.replace( ">" ,"" );
		call.setName( remoteContact );
		call.setNumber( remoteContact );

		if (!answered && !hungup && bIsIncoming) {
			call.setType( 1 );
		}
		if (callId == phone.getAfterEndedCallId()) {
			finish();
			mTotalTime = 0;
		}	
		
		addToLog(call);
	}

	/**
	 * Any other hold state leaves the status text unchanged.
	 */
	@Override
	public void onCallHeld(HoldState state) {
		if (state == HoldState.LOCAL_HOLD) {
			status.setText("Local Hold");
		}
		else if (state == HoldState.REMOTE_HOLD) {
			status.setText("Remote Hold");
		}
		else if (state == HoldState.ACTIVE) {
			status.setText("Active");
		}
	}

	@Override
	public void onRemoteAlerting(long accId, int statusCode) {
		// Codes are SIP provisional responses: 100 Trying, 180 Ringing, 183 Session Progress. Any
		// other code blanks the status text.
		String statusText = "";
		if (activeCallId == -1) activeCallId = phone.getActiveCallId();
		switch (statusCode) {
			case 100:
				statusText = "Trying";

				break;
			case 180:
				if (bIsIncoming){
					statusText = "Incoming Call";
				}else {
					statusText = "Calling";
				}

				break;
			case 183:
				statusText = "Session in progress";
				break;
		}
		status.setText(statusText);
	}


	@Override
	public void onToneReceived(char key) {
		Toast.makeText(this, "DTMF received: " + key, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stops the timer first. When the phone reports no call awaiting confirmation (-1) it hangs
	 * up, otherwise it rejects. A RemoteException just closes the screen.
	 */
	public void hangUp() {
		try {
			
			mHandler.removeCallbacks(mUpdateTimeTask);
			if (phone.getBeforeConfirmedCallId() == -1){
				phone.hangUp();
			}else{
				phone.rejectCall();
			}
		} catch (RemoteException e) {
			finish();
		}
	}

	public void pickUp() {
		try {
			// 200 is the SIP OK response; a RemoteException is ignored, leaving the screen as it
			// is.
			phone.answerCall(200, false);
		} catch (RemoteException e) {}
	}


	@Override
	protected void onPause() {
		// Paired with onResume. Stopping the timer here does not lose time, because the next tick
		// adds the whole gap since mPointTime.
		if (inCallWakeLock != null && inCallWakeLock.isHeld()){
			inCallWakeLock.release();
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// After a 5 s pause, for example, the first tick adds about 5000 ms, so the display tracks
		// wall-clock time.
		if (mTotalTime != 0) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}

		if (inCallWakeLock != null){
			inCallWakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the Realm instance opened in onCreate, then stops the timer and detaches every
		// phone listener.
		realm.close();
		mHandler.removeCallbacks(mUpdateTimeTask);
		phone.setCallConnectedListener(null);
		phone.setCallDisconnectedListener(null);
		phone.setOnCallHeldListener(null);
		phone.setRemoteAlertingListener(null);
		phone.setToneReceivedListener(null);
		phone.setNetworkEventListener(null);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	


	/**
	 * <p>Handle end call event</p>
	 * @param keyCode the keycode 
	 * @param event the keyevent
	 * @return boolean value indicating operation result
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home hangs up the call before the default key handling runs; failures are
		// ignored.
		if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
			try {
				phone.hangUp();
			} catch (RemoteException e) {}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds the time since the last tick and then re-posts itself every second until
	 * removeCallbacks. For example, mTotalTime 65000 gives 65 s, so minutes 1 and seconds 5, shown
	 * as "1:05".
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			mTotalTime += (System.currentTimeMillis() - mPointTime);
			mPointTime = System.currentTimeMillis();
			int seconds = (int) (mTotalTime / MILLISECONDS_IN_SECONDS);
			int minutes = seconds/60;
			seconds %= 60;

			if (seconds < 10) {
				CallScreen.this.status.setText(minutes + ":0" + seconds);
			}
			else {
				CallScreen.this.status.setText(minutes + ":" + seconds);
			}
			mHandler.postDelayed(this, MILLISECONDS_IN_SECONDS);
		}
	};

	/**
	 * Runs in a background Realm transaction, creating a managed Call and copying each field from
	 * the unmanaged c.
	 */
	void addToLog(final Call c) {

		realm.executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				Call call = realm.createObject(Call.class);
				call.setDate( c.getDate() );
				call.setDuration( c.getDuration() );
				call.setNumber( c.getNumber() );
				call.setTime( c.getTime() );
				call.setName( c.getName() );
				call.setType( c.getType() );
				call.setId( c.getId() );
			}
		});
	}





	/**
	 * grow scales from 1 to 1.15 and shrink back, each over 1000 ms, and each end listener starts
	 * the other, so the pulse loops until cancelled. With stop true, the animations just attached
	 * are cancelled immediately.
	 */
	void growShrink(final View target, boolean stop){

		final ScaleAnimation grow =new ScaleAnimation(1, 1.15f, 1, 1.15f);
		final ScaleAnimation shrink =new ScaleAnimation(1.15f, 1,  1.15f, 1);
		grow.setDuration(1000L);
		shrink.setDuration(1000L);
		target.setAnimation(grow);
		grow.start();
		grow.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				target.setAnimation(shrink);
				shrink.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		} );

		shrink.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				target.setAnimation(grow);
				grow.start();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		} );
		if (stop){
			grow.cancel();
			shrink.cancel();
		}

	}


	/**
	 * Changes only the right margin in place. The view's layout params must be MarginLayoutParams,
	 * or the cast throws ClassCastException.
	 */
	public static void setMarginR(View v,  int r) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		p.setMargins(p.leftMargin, p.topMargin, r, p.bottomMargin);
	}

	public static void setMarginB(View v,  int b) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, b);
	}

	int getCallId() {
		try {
			// With no rows, max returns null and intValue throws NullPointerException, which is
			// caught and gives 0. A largest id of 7 gives 8.
			return realm.where( Call.class ).max( "id" ).intValue() + 1;
		} catch (ArrayIndexOutOfBoundsException e) {
		}catch (NullPointerException e){
			
		}
		return 0;
	}

	@Override
	public void onNetworkStateChanged(boolean connected, String connString) {
		// Shows which connection was gained or lost.
		Toast.makeText(this, (connected ? "Connected to " : "Disconnected from ") + connString, Toast.LENGTH_LONG).show();
	}


	/**
	 * A hidden dialpad slides into view and the keyup button hides. A visible one closes only when
	 * shown is false; toggle(true) on a visible pad does nothing.
	 */
	private void toggle(boolean shown)
	{
		if (  dialpad.getVisibility() == View.GONE )
		{

			// Slide down to show


			Util.SlideDown( dialpad,this );
			dialpad.setVisibility( View.VISIBLE );

			keyup.hide();
			isDialPadUp  = true;
		}

		else if (!shown)
		{
			// Slide up to hide
			Util.SlideUp( dialpad, this );
			dialpad.setVisibility( View.GONE );
			keyup.show();
			isDialPadUp = false;
		}
	}

	@Override
	public void onTextChanged(String str) {

	}



	@Override
	public void ok(String digits, String subDigits) {

	}

	@Override
	public void keyPress(String keyval) {
		try {
			// Non-numeric keys such as * or # fail to parse, and the exception is only printed, so
			// no tone is sent.
			int whichkey = Integer.parseInt(keyval);
			phone.sendTone(whichkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void kbDown() {
		// Closing the keyboard hides the dialpad and brings back the keyup button.
		toggle( false );
	}
}
