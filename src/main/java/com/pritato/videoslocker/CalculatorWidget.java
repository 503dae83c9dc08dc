/*
 * A home-screen calculator widget whose state lives in the default SharedPreferences, one set of
 * keys per widget instance, formed by appending the widget id to the EXTRA_ names (for id 7,
 * "mDisplay7"). updateAppWidget binds every button to a broadcast back to this class carrying its
 * action and the widget id. onReceive loads that widget's state into fields, dispatches on the
 * action to the digit, operator, memory, percent, dot, equals or verify handling, each of which
 * commits its new state, and then redraws all instances from the stored display. onDeleted drops
 * the keys of removed widgets.
 */
package com.pritato.videoslocker;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import encryption.Encryption;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import util.AppConfiguration;
import util.Utils;

public class CalculatorWidget extends AppWidgetProvider {
	public static final String ACTION_PLUS = "ACTION_PLUS";
	public static final String ACTION_MINUS = "ACTION_MINUS";
	public static final String ACTION_MULTIPLY = "ACTION_MULTIPLY";
	public static final String ACTION_DIVIDE = "ACTION_DIVIDE";
	public static final String ACTION_MC = "ACTION_MC";
	public static final String ACTION_MR = "ACTION_MR";
	public static final String ACTION_CLEAR = "ACTION_CLEAR";
	public static final String ACTION_PERCENT = "ACTION_PERCENT";
	public static final String ACTION_DOT = "ACTION_DOT";
	public static final String ACTION_EQUAL = "ACTION_EQUAL";
	public static final String ACTION_0 = "ACTION_0";
	public static final String ACTION_1 = "ACTION_1";
	public static final String ACTION_2 = "ACTION_2";
	public static final String ACTION_3 = "ACTION_3";
	public static final String ACTION_4 = "ACTION_4";
	public static final String ACTION_5 = "ACTION_5";
	public static final String ACTION_6 = "ACTION_6";
	public static final String ACTION_7 = "ACTION_7";
	public static final String ACTION_8 = "ACTION_8";
	public static final String ACTION_9 = "ACTION_9";
	public static final String ACTION_VERIFY = "ACTION_VERIFY";
	public static final String EXTRA_LAST_TEMP_RESULT = "mTempResult";
	public static final String EXTRA_LAST_OP = "mLastOp";
	public static final String EXTRA_LAST_INPUT = "mLastInput";
	public static final String EXTRA_MEMORY = "mMemory";
	public static final String APP_WIDGET_ID = "WidgetID";
	public static final String EXTRA_DISPLAY 	= "mDisplay";
	public static final String EXTRA_STATE_EMPTY = "mEmpty";

	/**
	 * Whether the next digit replaces the display instead of extending it; true after clear, false
	 * after a digit or dot.
	 */
	private boolean isEmpty;
	private String mLastInput;// the string of number you press
	private String mLastOp;// operator you recently press
	private String mTempResult;// temporary of result

	/**
	 * Key names for the widget being handled, rebuilt from its id on every broadcast.
	 */
	private String pLastInput;
	private String pLastOp;
	private String pTempResult;
	private String pDisplay;
	private String pMemory;
	private String pDisplayState;



	private String mMemory;
	private String mDisplay;
	@Override
	public	void  onReceive (Context context, Intent intent) {
		super.onReceive(context, intent);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(intent!=null) {
			String ACTION = intent.getAction();
			// Broadcasts without an action or extras stop here, after super.onReceive has already
			// dispatched the standard widget broadcasts.
			if(ACTION==null) return;
			if(intent.getExtras()==null) return;
			int appWidgetId = intent.getExtras().getInt(APP_WIDGET_ID);
			pLastInput = EXTRA_LAST_INPUT+appWidgetId;
			pDisplay = EXTRA_DISPLAY+appWidgetId;
			pLastOp = EXTRA_LAST_OP+appWidgetId;
			pTempResult = EXTRA_LAST_TEMP_RESULT+appWidgetId;
			pMemory = EXTRA_MEMORY+appWidgetId;
			pDisplayState = EXTRA_STATE_EMPTY+appWidgetId;

			// Defaults for a widget with no saved state: input "0", no operator, running result
			// "0", empty memory and display, display state empty.
			mLastInput = sp.getString(pLastInput, "0");
			mLastOp = sp.getString(pLastOp,"");
			mTempResult = sp.getString(pTempResult,"0");
			mDisplay =sp.getString(pDisplay,"");
			mMemory = sp.getString(pMemory,"");
			isEmpty = sp.getBoolean(pDisplayState,true);

			//==================== Action 0..9======================
			if (ACTION.equals(ACTION_0)) {
				handleNumber(sp, "0",mLastInput);
			}
			else if (ACTION.equals(ACTION_1)) {
				handleNumber(sp, "1",mLastInput);
			}
			else if (ACTION.equals(ACTION_2)) {
				handleNumber(sp, "2", mLastInput);
			}
			else if (ACTION.equals(ACTION_3)) {
				handleNumber(sp, "3", mLastInput);
			}else if (ACTION.equals(ACTION_4)) {
				handleNumber(sp, "4", mLastInput);
			}
			else if (ACTION.equals(ACTION_5)) {
				handleNumber(sp, "5", mLastInput);
			}
			else if (ACTION.equals(ACTION_6)) {
				handleNumber(sp, "6",mLastInput);
			}
			else if (ACTION.equals(ACTION_7)) {
				handleNumber(sp, "7",mLastInput);
			}
			else if (ACTION.equals(ACTION_8)) {
				handleNumber(sp, "8",mLastInput);
			}
			else if (ACTION.equals(ACTION_9)) {
				handleNumber(sp, "9",mLastInput);
			}
			//====================END ACTION 0..9======================

			//======================Handle Operator======================
			// if last input and operator not empty + "=" ,
			else if (ACTION.equals(ACTION_PLUS)) {
				handleOperator(sp, "+");
			}
			else if (ACTION.equals(ACTION_MINUS)) {
				handleOperator(sp, "-");
			}
			else if (ACTION.equals(ACTION_MULTIPLY)) {
				handleOperator(sp, "x");
			}
			else if (ACTION.equals(ACTION_DIVIDE)) {
				handleOperator(sp, "/");
			}
			//======================END Handle Operator===================

			//========================Handle Memory======================
			// handle Memory plus
			else if (ACTION.equals(ACTION_MC)) {
				// Stores the current display as the memory value, replacing any earlier one.
				mMemory = mDisplay;
				sp.edit().putString(pMemory,mMemory).commit();
			}
			// handle Memory recall
			else if (ACTION.equals(ACTION_MR)) {
				// The recalled value becomes the current input and display; operator and running
				// result are untouched, so it can serve as the second operand of a pending
				// operation.
				mLastInput = mMemory;
				setToDisplay(sp);
			}
			//======================END Handle Memory======================

			// handle clearText button
			else if (ACTION.equals(ACTION_CLEAR)) {
				clearDisplay(sp);
			}
			// handle percent button
			else if (ACTION.equals(ACTION_PERCENT)) {
				handlePercent(sp,mLastInput,mTempResult);
			}
			// handle Dot button
			else if (ACTION.equals(ACTION_DOT)) {
				// Example: "" becomes "0.", "12" becomes "12.", and "12.5" is left as is.
				if (mLastInput.equals("")) mLastInput = "0";
				if (!mLastInput.contains(".")) mLastInput += ".";
				setToDisplay(sp);
				// Marking the display non-empty makes the next digit append: after clear, "." then
				// "5" gives "0.5" instead of "5".
				sp.edit().putBoolean(pDisplayState, false).commit();
			}
			// handle "=" button
			else if (ACTION.equals(ACTION_EQUAL)){
				if (!mLastOp.equals(""))  {
					// With no new number, the running result is used as the second operand: "12 +
					// =" computes 12 + 12 = 24.
					if (mLastInput.equals(""))	mLastInput = mTempResult;
					handleEqual(sp,mLastOp, mLastInput, mTempResult);
				}
			}else	if (ACTION.equals(ACTION_VERIFY)){
				startStealthApplication(context, sp);
			}
			// update your app
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Redraws every instance of this widget from the values just committed; reached by any
			// broadcast that passed the early returns, even one matching no button.
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), CalculatorWidget.class.getName());
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}

	private void startStealthApplication(Context context, SharedPreferences sp){
		// Without the stealth-mode preference, tapping the display does nothing.
		boolean isStealthMode = sp.getBoolean("mStealthMode",false);
		if(isStealthMode) {
			Login videoLogin = null;
			Login imageLogin = null;
			try {
				videoLogin = Login.getLoginInstance(context);
				imageLogin = new Login(context);
			} catch (Encryption.EncryptionInitException e) {
				e.printStackTrace();
				// If either Login cannot be created, the tap is ignored.
				return;
			}
			// The second Login is pointed at IMAGE_CONFIG_PATH; its getPassword result is passed
			// to the video Login's isMatchExWidget, and a failed read keeps the empty default.
			imageLogin.resetConfigPath(AppConfiguration.IMAGE_CONFIG_PATH);
			boolean isInstalledLockerHasSamePassword = false;
			if (Utils.AppsManager.isAppInstalled(context, "com.pritato.photoLocker10") && imageLogin.appConfig.isConfigValid()) {
				String pass = "";
				try {
					pass = imageLogin.getPassword();
				} catch (ResultErrorException e) {
					e.printStackTrace();
				}
				if (videoLogin.isMatchExWidget(pass)) isInstalledLockerHasSamePassword = true;
			}

			if (videoLogin.isMatchEx(mDisplay)) {
				//clearText when entered password
				clearDisplay(sp);
				// LockersLauncher opens only when the flag above is set and locker stealth mode is
				// on; otherwise MyApplication.mLastPause is stamped with the current time, the
				// mark AlbumContents.onResume measures its logout delay from, and VideoLocker
				// opens directly.
				if (isInstalledLockerHasSamePassword && isLockerStealthModeOn(context)) {
					Intent i = new Intent(context, LockersLauncher.class);
					i.putExtra("LOCKER_PASS",mDisplay);
					// NEW_TASK is required to start an activity from a receiver's context;
					// CLEAR_TASK replaces any existing task of that activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);
				} else {
					((MyApplication) context.getApplicationContext()).mLastPause = System.currentTimeMillis();
					Intent i = new Intent(context, VideoLocker.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(i);
				}
			}
		}
	}

	private void handleOperator(SharedPreferences sp,String operator){
		// A pending operand and operator are evaluated first, so operators chain left to right:
		// "12 + 3 -" stores 15 and then "-".
		if (isLastInputAndOperatorSet())
			handleEqual(sp, mLastOp, mLastInput, mTempResult);
		else{
			// Otherwise the displayed number becomes the running result and the input is cleared,
			// so the next digit starts the second operand.
			sp.edit().putString(pLastInput,"").commit();
			sp.edit().putString(pTempResult,mDisplay).commit();
		}
		// The new operator replaces any earlier one: "+" then "x" keeps only "x", with the running
		// result unchanged.
		sp.edit().putString(pLastOp,operator).commit();
	}
	//check is lastInput and operator is empty or not (use in operator case)
	private boolean isLastInputAndOperatorSet(){
		return !mLastInput.equals("") && ! mLastOp.equals("");
	}

	private void setToDisplay(SharedPreferences sp){
		sp.edit().putString(pLastInput, mLastInput).putString(pDisplay, mLastInput).commit();
	}
	private void clearDisplay(SharedPreferences sp){
		// Back to the start state: input, running result and display "0", no operator, display
		// state empty; memory is kept.
		sp.edit().putString(pLastInput, "0").putString(pTempResult, "0").
				putString(pLastOp,"").putString(pDisplay, "0").putBoolean(pDisplayState, true).commit();
	}
	public  boolean  isLockerStealthModeOn(Context mContext) {
		return LockerStealthChecker.isLockerStealthModeOn(mContext);
	}
	/**
	 * handle number section
	 * @param number
	 */
	public String handleNumber(SharedPreferences sp,String number,String mLastInput) {
		String s = "";
		// The digit replaces the input when the display state is empty, otherwise it is appended:
		// "12" then "7" gives "127". After "=" or an operator the input key holds "", so the next
		// digit starts a new number even though the state stays non-empty.
		if (isEmpty) {
			s = number;
			isEmpty = false;
		} else {
			s = mLastInput + number;
		}
		sp.edit().putString(pLastInput,s).
				putString(pDisplay,s).
				putBoolean(pDisplayState,isEmpty).commit();
		return s;
	}
	/**
	 * calculate percent
	 * @param lastInput last input
	 * @param tempResult Temp result
	 */
	public String handlePercent(SharedPreferences sp,String lastInput,String tempResult) {
		// Takes lastInput percent of the running result: 200 and 10 give 200 x 10 x 0.01 = 20; the
		// pending operator is dropped and the result becomes both running result and display.
		String result = calculate("%", lastInput, tempResult);
		sp.edit().putString(pLastOp, "").putString(pLastInput, "")
				.putString(pTempResult, result).putString(pDisplay, result).commit();

		return result;
	}
	/**
	 * handle "=" to calculate
	 *
	 * @param operation
	 * @param newNum
	 * @param oldNum
	 */
	public String handleEqual(SharedPreferences sp,String operation, String newNum, String oldNum) {
		// Clearing input and operator while storing the result as the running result lets the next
		// operator continue from it.
		String result = calculate(operation, newNum, oldNum);
		sp.edit().putString(pLastInput, "").putString(pLastOp, "").
				putString(pDisplay, result).putString(pTempResult, result).commit();
		return  result;
	}

	/**
	 * Calculate number with operator
	 * @param mLastOp	operator
	 * @param mLastInput  the string of number you press
	 * @param mTempResult temporary of result
	 */
	public String calculate(String mLastOp,String mLastInput,String mTempResult){
		// An empty string reads as 0 for either operand; a is the running result and b the newer
		// input, so "-" and "/" compute running result minus or over input.
		double result = 0, b = 0, a = 0;
		if (!mTempResult.equals(""))
			a = Double.valueOf(mTempResult);
		if (!mLastInput.equals(""))
			b = Double.valueOf(mLastInput);
		result = a;
		DecimalFormat numFormat = new DecimalFormat();
		// Up to 14 fraction digits, trailing zeros dropped, no grouping: 15.0 prints "15" and 1/3
		// prints "0.33333333333333".
		numFormat.applyPattern("0.##############");
		// US symbols with Java's words for infinity and NaN, so Double.valueOf reads the result back.
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
		symbols.setInfinity("Infinity");
		symbols.setNaN("NaN");
		numFormat.setDecimalFormatSymbols(symbols);
		if (mLastOp.equals("+")) {
			result = b + a;
		} else if (mLastOp.equals("-")) {
			result = a - b;
		}
		// A second if chain: "+" and "-" match none of its tests, so their results from the first
		// chain stand; an unknown operator returns a unchanged.
		if (mLastOp.equals("x")) {
			result = a * b;
		} else if (mLastOp.equals("/")) {
			result = a / b;
		} else if (mLastOp.equals("%")) {
			result = a * b * 0.01;
		}else if(mLastOp.equals("")){
			result = a;
		}
		return numFormat.format(result);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Per widget update
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	/**
	 * Delete preference value when widget deleted
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Removes the same six per-widget keys that onReceive reads and writes.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		final int N = appWidgetIds.length;
		for(int i=0;i<N; i++){
			sp.edit().remove(EXTRA_LAST_INPUT+ appWidgetIds[i])
					.remove(EXTRA_MEMORY+appWidgetIds[i])
					.remove(EXTRA_LAST_OP+appWidgetIds[i])
					.remove(EXTRA_LAST_TEMP_RESULT+appWidgetIds[i])
					.remove(EXTRA_DISPLAY+appWidgetIds[i])
					.remove(EXTRA_STATE_EMPTY + appWidgetIds[i])
					.commit();
		}
	}
	/**
	 * Set event on button click to display
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 */
	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,	int appWidgetId) {
		RemoteViews views =new RemoteViews(context.getPackageName(),R.layout.calculator_widget);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read straight from preferences, so the widget shows what the handlers last committed, or
		// "0" when no display is stored.
		String disp = sp.getString(EXTRA_DISPLAY+appWidgetId,"0");
		views.setTextViewText(R.id.calDisplay, disp);
		views.setOnClickPendingIntent(R.id.btn_0, getPendingIntent(context,ACTION_0,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_1, getPendingIntent(context,ACTION_1,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_2, getPendingIntent(context,ACTION_2,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_3, getPendingIntent(context,ACTION_3,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_4, getPendingIntent(context,ACTION_4,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_5, getPendingIntent(context,ACTION_5,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_6, getPendingIntent(context,ACTION_6,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_7, getPendingIntent(context,ACTION_7,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_8, getPendingIntent(context,ACTION_8,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_9, getPendingIntent(context,ACTION_9,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_plus, getPendingIntent(context,ACTION_PLUS,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_minus, getPendingIntent(context,ACTION_MINUS,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_divide, getPendingIntent(context,ACTION_DIVIDE,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_multiply, getPendingIntent(context,ACTION_MULTIPLY,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_percent, getPendingIntent(context,ACTION_PERCENT,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_mplus, getPendingIntent(context,ACTION_MC,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_mr, getPendingIntent(context,ACTION_MR,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_clearall,getPendingIntent(context,ACTION_CLEAR,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_dot, getPendingIntent(context,ACTION_DOT,appWidgetId));
		views.setOnClickPendingIntent(R.id.btn_equal, getPendingIntent(context,ACTION_EQUAL,appWidgetId));
		// Tapping the display sends ACTION_VERIFY, handled by startStealthApplication.
		views.setOnClickPendingIntent(R.id.calDisplay, getPendingIntent(context,ACTION_VERIFY,appWidgetId));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Get PendingIntent by action, this also include appWidgetID in extras data
	 */
	private PendingIntent getPendingIntent(Context context,String action,int appWidgetId){
		Intent intent = new Intent(context,CalculatorWidget.class);
		intent.setAction(action);
		intent.putExtra(APP_WIDGET_ID,appWidgetId);
		// The widget id as request code keeps each widget's PendingIntents apart; matching ignores
		// extras, so the action alone separates one widget's buttons, and with flags 0 an existing
		// match is reused as is.
		return PendingIntent.getBroadcast(context,appWidgetId,intent,0);
	}

	private void LOG(String s){
		Log.d(".config",s);
	}
}
