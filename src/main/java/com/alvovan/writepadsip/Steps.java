/*
 * Guides the user through setting up this input method as a two-page wizard. The first page opens
 * the system input method settings; the second opens the input method picker and then polls until
 * InputUtils reports the method as chosen. Once it is chosen, the screen switches to its finished
 * state: the select button becomes a done button that returns RESULT_OK, and the tutorial button
 * appears.
 */
package com.alvovan.writepadsip;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvovan.writepadsip.utils.InputUtils;

public class Steps extends Activity 
{
	public final static int SLEEP = 500;
	private Button selectBtn;
	private Button tutorialBtn;
	private ViewSwitcher viewSwitcher;
	private static final String tagDone = "done";
	private static final String tagSelect = "select";
	
	/**
	 * Every post to this handler reaches sendMessageAtTime, so each scheduled poll first runs
	 * checkInputMethod; returning false drops the post and ends the polling loop.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			if (checkInputMethod()) {
				return false;
			} else {
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		}
	};

	/**
	 * Does no work itself; it only reposts itself SLEEP ms ahead, e.g. every 500 ms, so the check
	 * in the handler runs on each cycle.
	 */
	private Runnable mInputMethodChangedTask = new Runnable() {
		@Override
		public void run() {
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + SLEEP);
		}
	};
	
	/**
	 * Returns true once InputUtils accepts the current input method; the screen update is applied
	 * on every such call, so it must stay repeatable.
	 */
	private boolean checkInputMethod() {
		if (InputUtils.checkInputMethod(this)) {
			selectBtn.setText(R.string.done);
			selectBtn.setTag(tagDone);
			tutorialBtn.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) findViewById(R.id.step_2_of_2_image);
			imageView.setImageResource(R.drawable.screen3);
			TextView stepDescText = (TextView) findViewById(R.id.step_2_of_2_desc);
			stepDescText.setText(R.string.step_3_of_2_desc);
			// The extra third step text is shown only when the app is not licensed.
			if (!MainSettings.isAppLicensed(getBaseContext())) {
				stepDescText = (TextView) findViewById(R.id.step_3_of_3_desc);
				stepDescText.setText(R.string.step_3_of_3_desc);
				stepDescText.setVisibility(View.VISIBLE);
			}
			
			stepDescText = (TextView) findViewById(R.id.step_2_of_2);
			stepDescText.setText(R.string.step_3_of_2);
			// Stops any pending poll, since the wanted state has been reached.
			mHandler.removeCallbacks(mInputMethodChangedTask);
			return true;
		}
		return false;
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Drops a pending poll so it cannot run after the activity is gone.
		mHandler.removeCallbacks(mInputMethodChangedTask);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the finished state in case the method was selected while the activity was
		// paused.
		checkInputMethod();
		InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> imiList = imeManager.getEnabledInputMethodList();
		// Shows the second step when this package appears among the enabled input methods.
		for (InputMethodInfo imi : imiList) {
			// this IME's package
			if (imi.getPackageName().equals(Constants.PACKAGE_NAME)) {
				viewSwitcher.setDisplayedChild(1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.steps);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);

		Button goBtn = (Button) findViewById(R.id.enable_btn);
		goBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			    Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
			    startActivity(intent);
			}
		});

		tutorialBtn = (Button) findViewById(R.id.tutorial_btn);
		tutorialBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(Steps.this, Tutorial.class);
				startActivity(myIntent);
				finish();
			}
		});
		
		selectBtn = (Button) findViewById(R.id.select_btn);
		selectBtn.setTag(tagSelect);
		selectBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The tag holds the button's mode: tagSelect from onCreate, tagDone once
				// checkInputMethod succeeds.
				if (selectBtn.getTag().equals(tagDone)) {
					Intent intent = new Intent();
	                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
	                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imeManager.showInputMethodPicker();
					// Starts polling after the picker opens, because the picker gives no callback
					// when the user chooses.
					mHandler.postAtTime(mInputMethodChangedTask, 
							SystemClock.uptimeMillis() + SLEEP);
				}
			}
		});
	}
}
